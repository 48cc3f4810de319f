package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovex.veda.MainActivity;

public class VerseShareListener implements View.OnClickListener {
	public final MainActivity activity;
	public final View view;
	public final LinearLayout layout;
	public final String text;

	public VerseShareListener(MainActivity mainActivity, String text, View view1, LinearLayout l) {
		this.activity = mainActivity;
		this.text = text;
		this.view = view1;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// The cast rule matches VerseCopyListener: view must be a LinearLayout with a TextView
		// first, and the stored text is passed.
		MainActivity.applyHighlight(this.activity, this.text, (TextView) (((LinearLayout) view).getChildAt(0)));
		this.layout.setVisibility(View.GONE);
	}

}
