/*
 * A click takes the first child of the stored view, which must be a LinearLayout whose child 0 is
 * a TextView, passes it with key to MainActivity.applyHighlight, then hides the layout.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovex.veda.MainActivity;

public class HighlightListener implements View.OnClickListener {
	public final String key;
	public final MainActivity activity;
	public final LinearLayout layout;
	public final View view;
	public HighlightListener(MainActivity mainActivity, String key, View view1, LinearLayout l) {
		this.activity = mainActivity;
		this.key = key;
		this.view = view1;	
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
			MainActivity.applyHighlight(this.activity, this.key, (TextView)(((LinearLayout)this.view).getChildAt(0)));
		this.layout.setVisibility(View.GONE);
	}

}
