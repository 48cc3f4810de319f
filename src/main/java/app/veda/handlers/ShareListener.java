package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class ShareListener implements View.OnClickListener {
	public final LinearLayout layout;
	public final String verse;
	public final MainActivity activity;
	public ShareListener(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.verse = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// The stored verse is passed unchanged; the layout hides only if shareVerse returns
		// normally.
		this.activity.shareVerse(verse);
		this.layout.setVisibility(View.GONE);
	}
}
