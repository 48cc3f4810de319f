/*
 * A click on a verse's menu entry calls editVerse with the position fixed at construction, then
 * hides the given layout; the hide is skipped if editVerse throws.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class EditListener implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public EditListener(MainActivity ma, int position, LinearLayout l) {
		this.activity = ma;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		this.activity.editVerse(position);
		this.layout.setVisibility(View.GONE);
	}

}
