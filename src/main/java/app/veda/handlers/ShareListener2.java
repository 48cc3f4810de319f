package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class ShareListener2 implements View.OnClickListener {
	public final LinearLayout layout;
	public final String verse;
	public final MainActivity activity;
	public ShareListener2(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.verse = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// This matches ShareListener: the verse is passed unchanged, and the layout hides
		// after shareVerse returns.
		this.activity.shareVerse(verse);
		this.layout.setVisibility(View.GONE);
	}
}
