/*
 * A click starts an ACTION_VIEW intent for a fixed http address, which Android hands to an app
 * that can open it, such as a browser.
 */
package app.veda.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvovex.veda.MainActivity;

public class OpenWebsiteListener implements View.OnClickListener {
	public final MainActivity activity;

	public OpenWebsiteListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://scripture-notes.example/")));
	}

}
