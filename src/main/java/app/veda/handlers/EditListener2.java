package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class EditListener2 implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public EditListener2(MainActivity ma, int position, LinearLayout l) {
		this.activity = ma;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// Like EditListener, the position is fixed, and the layout hides only after
		// editVerse returns.
		this.activity.editVerse(position);
		this.layout.setVisibility(View.GONE);
	}
}
