package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TitleSelectListener2 implements View.OnClickListener {
	public final LinearLayout layout;
	public final String title;
	public final MainActivity activity;
	public TitleSelectListener2(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.title = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// This matches TitleSelectListener: the title is passed unchanged, and the layout hides
		// after shareVerse returns.
		this.activity.shareVerse(title);
		this.layout.setVisibility(View.GONE);
	}
}
