package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TitleSelectListener implements View.OnClickListener {
	public final LinearLayout layout;
	public final String title;
	public final MainActivity activity;
	public TitleSelectListener(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.title = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// The stored title is passed unchanged; the layout hides only if shareVerse returns
		// normally.
		this.activity.shareVerse(title);
		this.layout.setVisibility(View.GONE);
	}
}
