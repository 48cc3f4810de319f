package app.veda.handlers;

import android.view.View;

import com.dorvovex.veda.MainActivity;

public class FabFirstListener implements View.OnClickListener {

	public final MainActivity activity;

	public FabFirstListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		// Opens the index of the veda that is open.
		MainActivity.openIndex(this.activity);
	}

}
