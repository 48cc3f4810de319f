package app.veda.handlers;

import android.view.View;

import com.dorvovex.veda.MainActivity;

import java.util.Arrays;

public class FabTopListener implements View.OnClickListener {

	public final MainActivity activity;
	public final int vedaNumber;

	// Without a number, a click reopens the veda that is open then, at its first verse.
	public FabTopListener(MainActivity context) {
		this(context, -1);
	}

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
		int number = vedaNumber < 0 ? Arrays.asList(MainActivity.vedas).indexOf(MainActivity.currentVeda) : vedaNumber;
		// number must be a valid index into vedas; currentVeda is set before openVeda runs.
		MainActivity.currentVeda = MainActivity.vedas[number];
		this.activity.openVeda(number);
    }

}
