/*
 * A click calls showTranslations with the position captured at construction, then hides the
 * layout; if showTranslations throws, the layout stays visible.
 */
package app.veda.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.dorvovex.veda.MainActivity;

public class TranslationsListener implements View.OnClickListener {
	public final int position;
	public final MainActivity activity;
	public final LinearLayout layout;
	public TranslationsListener(MainActivity ma, int position, LinearLayout l) {
		this.activity = ma;
		this.position = position;
		this.layout = l;
	}

	@Override
	public void onClick(View v) {
		this.activity.showTranslations(position);
		this.layout.setVisibility(View.GONE);
	}

}
