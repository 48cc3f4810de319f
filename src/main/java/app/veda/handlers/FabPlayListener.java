package app.veda.handlers;

import android.view.View;

import com.dorvovex.veda.MainActivity;

public class FabPlayListener implements View.OnClickListener {

	public final MainActivity activity;

	public FabPlayListener(MainActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		// Reads aloud from the verse that was read last, or from the first one.
		this.activity.speakVerse(MainActivity.currentVerseIndex);
	}

}
