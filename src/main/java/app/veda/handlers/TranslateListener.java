/*
 * A click passes the activity and the fixed verse text to the static MainActivity.translateVerse,
 * then hides the layout; the hide runs only if that call returns normally.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TranslateListener implements View.OnClickListener {
	public final String verse;
	public final MainActivity activity;
	public final LinearLayout layout;
	public TranslateListener(MainActivity mainActivity, String verse, LinearLayout l) {
		this.activity = mainActivity;
		this.verse = verse;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		MainActivity.translateVerse(this.activity, this.verse);
		this.layout.setVisibility(View.GONE);
	}

}
