/*
 * A click asks the activity to speak the verse at the position captured at construction, then
 * hides the layout; a throw from speakVerse leaves it visible.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class SpeakListener implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public SpeakListener(MainActivity mainActivity, int position, LinearLayout l) {
		this.activity = mainActivity;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		this.activity.speakVerse(position);
		this.layout.setVisibility(View.GONE);
	}

}
