package app.veda.handlers;

import android.view.View;

import com.dorvovex.veda.MainActivity;

public class FabTopListener implements View.OnClickListener {

	public final MainActivity activity;
	public final int vedaNumber;

	public FabTopListener(MainActivity context, int vedaNumber) {
		this.activity = context;
		this.vedaNumber = vedaNumber;

	}

	@Override
	public void onClick(View v) {
		// Any earlier load is cancelled before the switch.
		if (activity.loadTask != null) {
			activity.loadTask.cancel(true);
		}
		// vedaNumber must be a valid index into vedas; currentVeda is set before openVerse runs.
		MainActivity.currentVeda = MainActivity.vedas[vedaNumber];
		this.activity.openVerse(this.vedaNumber);
    }

}
