// Stand-in (stubs/) for a class of the third-party colour picker view, which can't be had here.
package b.d.a;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for a third-party colour picker view: sliders for alpha, red, green and blue, a preview
 * swatch and the colour as hex text.
 */
public class b_2 extends LinearLayout {
    private final View preview;
    private final TextView hex;
    private final SeekBar[] sliders = new SeekBar[4];
    private int color = Color.WHITE;

    public b_2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 3 * pad));
        hex = new TextView(context);
        addView(hex);
        for (int i = 0; i < 4; i++) {
            final int channel = i;
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        int shift = 24 - 8 * channel;
                        setColor((color & ~(0xFF << shift)) | (progress << shift));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(sliders[i]);
        }
        setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        for (int i = 0; i < 4; i++) {
            sliders[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
        }
        preview.setBackgroundColor(color);
        hex.setText(String.format("#%08X", color));
    }

    public int getColor() {
        return color;
    }

    /** Shows or hides the alpha slider. */
    public void a(boolean show) {
        sliders[0].setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows or hides the hex text. */
    public void b(boolean show) {
        hex.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows or hides the preview swatch. */
    public void c(boolean show) {
        preview.setVisibility(show ? VISIBLE : GONE);
    }
}
