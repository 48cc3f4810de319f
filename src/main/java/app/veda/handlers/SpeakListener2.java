/*
 * Click handler that asks the activity to read aloud the verse at a position fixed when the
 * handler was built, then hides the layout it was given.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class SpeakListener2 implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public SpeakListener2(MainActivity mainActivity, int position, LinearLayout l) {
		this.activity = mainActivity;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// Like SpeakListener, the layout hides only once speakVerse returns normally.
		this.activity.speakVerse(position);
		this.layout.setVisibility(View.GONE);
	}

}
