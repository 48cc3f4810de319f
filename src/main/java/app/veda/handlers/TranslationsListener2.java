/*
 * Click handler that asks the activity to show the translations of the verse at a position fixed
 * when the handler was built, then hides the layout it was given.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TranslationsListener2 implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public TranslationsListener2(MainActivity ma, int position, LinearLayout l) {
		this.activity = ma;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		// Like TranslationsListener, the layout hides only after showTranslations returns without
		// throwing.
		this.activity.showTranslations(position);
		this.layout.setVisibility(View.GONE);
	}

}
