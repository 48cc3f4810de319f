package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TitleOpenListener2 implements View.OnClickListener {
	public final LinearLayout layout;
	public final String title;
	public final MainActivity activity;
	public TitleOpenListener2(MainActivity ma, String text, LinearLayout l) {
		this.activity = ma;
		this.title = text;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// This matches TitleOpenListener: the title is passed unchanged, and the layout hides
		// after copyVerse returns.
		this.activity.copyVerse(title);
		this.layout.setVisibility(View.GONE);
	}
}
