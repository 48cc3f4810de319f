package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class CopyListener2 implements View.OnClickListener {
	public final LinearLayout layout;
	public final String verse;
	public final MainActivity activity;
	public CopyListener2(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.verse = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// This matches CopyListener: the verse is passed unchanged, and the layout hides
		// after copyVerse returns.
		this.activity.copyVerse(verse);
		this.layout.setVisibility(View.GONE);
	}
}
