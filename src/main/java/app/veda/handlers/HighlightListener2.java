package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovex.veda.MainActivity;

public class HighlightListener2 implements View.OnClickListener {
	public final MainActivity activity;
	public final View view;
	public final LinearLayout layout;
	public final String key;

	public HighlightListener2(MainActivity mainActivity, String key, View view1, LinearLayout l) {
		this.activity = mainActivity;
		this.key = key;
		this.view = view1;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// The cast rule matches HighlightListener: view must be a LinearLayout with a TextView
		// first, and the stored key is passed.
		MainActivity.applyHighlight(this.activity, this.key, (TextView) (((LinearLayout) view).getChildAt(0)));
		this.layout.setVisibility(View.GONE);
	}

}
