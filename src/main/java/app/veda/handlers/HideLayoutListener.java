/*
 * A click hides the layout passed in at construction and does nothing else; the activity argument
 * is not kept.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class HideLayoutListener implements View.OnClickListener {

	public final LinearLayout layout;
	public HideLayoutListener(MainActivity mainActivity, LinearLayout hideLayout) {
		this.layout = hideLayout;
	}

	@Override
	public void onClick(View v) {
		this.layout.setVisibility(View.GONE);
	}

}
