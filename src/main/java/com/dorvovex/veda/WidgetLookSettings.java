/*
 * Lets the user set the widget's background colour, text colour and text size, showing each choice
 * on a preview (the txtLin layout and the widTextV text) and saving it at once to the "settings"
 * preferences under w_back_color, w_text_color and w_text_size. The click listeners set up in
 * onCreate and the onRadioButtonClicked3 handler write changes, while onResume reads all three
 * keys plus wlanguage back, so the preview matches stored state each time the screen becomes
 * visible. The dialog and dialogBuilder fields are shared by both colour listeners and by onPause,
 * which closes any open dialog and broadcasts ActionShareRefresh to AppWidget on every pause.
 */
package com.dorvovex.veda;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class WidgetLookSettings extends AppCompatActivity {

    /*Declarations for Custom Dialog*/
    public AlertDialog dialog;
    /**
     * Hold the most recently built colour dialog; each click replaces both, so onPause can only
     * dismiss the latest one.
     */
    public AlertDialog.Builder dialogBuilder;

    /*Declaration to get language from settings*/
    public String[] languages = {"english", "hindi", "sanskrit"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_look_settings);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        // The editor is created once here and captured by both OK listeners, so every colour save
        // goes through it; apply() after each put writes asynchronously.
        final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();

        final LinearLayout textLayout = findViewById(R.id.txtLin);
        final TextView previewText = findViewById(R.id.widTextV);

        final TextView back = findViewById(R.id.background);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                    final b.d.a.b_2 colorPicker = new b.d.a.b_2(WidgetLookSettings.this);

                    // This default must equal the one onResume uses (0x0F1B1B1B) so that, before
                    // anything is saved, the b_2 view opens on the same value the preview already
                    // shows.
                    colorPicker.setColor(settings.getInt("w_back_color", 0x0F1B1B1B));
                    colorPicker.b(false);
                    colorPicker.a(true);
                    colorPicker.c(true);

                    /* Custom Dialog */
                    if (MainActivity.darkMode) {
                        // The theme comes from the static MainActivity.darkMode flag read at click
                        // time, so a change to it affects the next dialog opened.
                        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(WidgetLookSettings.this, R.style.Dark_Dialog));
                    } else {
                        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(WidgetLookSettings.this, R.style.Light_Dialog));
                    }


                    dialogBuilder.setView(colorPicker);
                    // Cancelling has no listener, so nothing is previewed or saved unless the
                    // positive button is pressed.
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            int color = colorPicker.getColor();

                            // The preview is updated together with the stored value so the change
                            // shows at once instead of on the next onResume.
                            textLayout.setBackgroundColor(color);

                            editor.putInt("w_back_color", color);
                            editor.apply();

                        }
                    });

                    dialog = dialogBuilder.create();
                    dialog.show();

                    // getButton only returns the button once the dialog has been shown, so the
                    // accent colour must be set after show().
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));



            }

        });

        final TextView textColor = findViewById(R.id.textColor);
        textColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final b.d.a.b_2 colorPicker = new b.d.a.b_2(WidgetLookSettings.this);

                // Defaults to Color.WHITE, the same default onResume applies to the preview text.
                colorPicker.setColor(settings.getInt("w_text_color", Color.WHITE));
                colorPicker.b(false);
                // Setup matches the background listener except that a() is passed false here
                // instead of true.
                colorPicker.a(false);
                colorPicker.c(true);

                /* Custom Dialog */
                if (MainActivity.darkMode) {
                    dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(WidgetLookSettings.this, R.style.Dark_Dialog));
                } else {
                    dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(WidgetLookSettings.this, R.style.Light_Dialog));
                }


                dialogBuilder.setView(colorPicker);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setPositiveButton(getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int color = colorPicker.getColor();
                        previewText.setTextColor(color);
                        editor.putInt("w_text_color", color);
                        editor.apply();

                    }
                });

                dialog = dialogBuilder.create();
                dialog.show();

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));



            }

        });


    }

    /**
     * Sends ActionShareRefresh to AppWidget on every pause, whether or not anything changed, after
     * closing any open dialog.
     */
    @Override
    public void onPause() {

        // Both fields are null until the first colour dialog is built, so this check skips the
        // dismiss when none was ever opened.
        if (dialog != null && dialogBuilder != null) {
            dialog.dismiss();
        }

        Intent widgeIntent = new Intent(this, AppWidget.class);
        widgeIntent.setAction("ActionShareRefresh");
        sendBroadcast(widgeIntent);

        super.onPause();
    }

    /**
     * Handles the three size radio buttons; the view is cast to RadioButton, so it must only be
     * wired to those. Small, medium and large map to 14, 16 and 18 sp, the same mapping onResume
     * applies when reading back, and the stored value is the localized label from R.string, which
     * onResume compares against getString of the same ids.
     */
    public void onRadioButtonClicked3(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        final TextView previewText = findViewById(R.id.widTextV);


        // An id outside the three cases matches no branch and changes nothing.
        switch(view.getId()) {
            case R.id.btn_small:
                // Only the newly checked button writes, so an unchecking event never overwrites
                // the new choice.
                if (checked) {
                    previewText.setTextSize(14);
                    editor.putString("w_text_size",getString(R.string.small));
                    editor.apply();
                }
                break;
            case R.id.btn_medium:
                if (checked) {
                    previewText.setTextSize(16);
                    editor.putString("w_text_size",getString(R.string.medium));
                    editor.apply();
                }
                break;
            case R.id.btn_large:
                if (checked) {
                    previewText.setTextSize(18);
                    editor.putString("w_text_size",getString(R.string.large));
                    editor.apply();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole screen from preferences every time the activity becomes visible, so
     * nothing here depends on what onCreate or the handlers last set.
     */
    @Override
    public void onResume() {
        super.onResume();

        setTitle(getResources().getString(R.string.widgt_look_acti_title));

        final CoordinatorLayout mLayout = findViewById(R.id.cons);
        final LinearLayout textLayout = findViewById(R.id.txtLin);

        final RadioButton smallRB = findViewById(R.id.btn_small);
        final RadioButton mediumRB = findViewById(R.id.btn_medium);
        final RadioButton largeRB = findViewById(R.id.btn_large);

        final TextView back = findViewById(R.id.background);
        final TextView textColor = findViewById(R.id.textColor);

        final TextView previewText = findViewById(R.id.widTextV);

        final String small = getString(R.string.small);
        final String  medium = getString(R.string.medium);
        final String large = getString(R.string.large);

        /*Get the values from settings*/
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing wlanguage defaults to languages[1], "hindi", the same default WidgetSettings
        // uses.
        String lang = settings.getString("wlanguage", languages[1]);
        int backColor = settings.getInt("w_back_color", 0x0F1B1B1B);
        int text_color = settings.getInt("w_text_color", Color.WHITE);
        // With no size saved the default is the medium label, so a first visit checks the medium
        // button and uses 16 sp.
        String textSize = settings.getString("w_text_size", medium);

        textLayout.setBackgroundColor(backColor);
        previewText.setTextColor(text_color);

        if (MainActivity.darkMode) {
            /*Set color of component in dark mode*/
            mLayout.setBackgroundColor(getResources().getColor(R.color.bgGray));
            smallRB.setTextColor(getResources().getColor(R.color.whiteText));
            mediumRB.setTextColor(getResources().getColor(R.color.whiteText));
            largeRB.setTextColor(getResources().getColor(R.color.whiteText));
            back.setTextColor(getResources().getColor(R.color.whiteText));
            textColor.setTextColor(getResources().getColor(R.color.whiteText));


        } else {
            /*Set color of component in light mode*/
            mLayout.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            smallRB.setTextColor(getResources().getColor(R.color.blackText));
            mediumRB.setTextColor(getResources().getColor(R.color.blackText));
            largeRB.setTextColor(getResources().getColor(R.color.blackText));
            back.setTextColor(getResources().getColor(R.color.blackText));
            textColor.setTextColor(getResources().getColor(R.color.blackText));

        }


        // A stored value equal to none of the three labels leaves every button unchecked and the
        // preview at its layout size.
        if (textSize.equals(small)) {
            smallRB.setChecked(true);
            previewText.setTextSize(14);
        } else if (textSize.equals(medium)) {
            mediumRB.setChecked(true);
            previewText.setTextSize(16);
        } else if (textSize.equals(large)) {
            largeRB.setChecked(true);
            previewText.setTextSize(18);
        }

        // Any value other than sanskrit or english, including the hindi default, falls to the
        // Hindi preview text.
        if(lang.equals(languages[2])) {
            /*Display preview text in sanskrit*/
            previewText.setText(R.string.appwidget_look_text_sans);
        } else if (lang.equals(languages[0])) {
            /*Display preview text in english*/
            previewText.setText(R.string.appwidget_look_text_eng);
        } else {
            /*Display preview text in hindi (default)*/
            previewText.setText(R.string.appwidget_look_text_hin);
        }
    }

}
