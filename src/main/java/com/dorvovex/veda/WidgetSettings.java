/*
 * Configures what AppWidget shows: which entry of the veda_* name arrays is selected, the language
 * those names use, and whether random quotes or simple reading mode is active, with a link to
 * WidgetLookSettings for appearance. Each choice is written to the "settings" preferences
 * (selected_veda, wlanguage, mode) and then broadcast explicitly to AppWidget: ActionShareStart
 * after a list pick or a switch to reading mode, ActionShareRefresh otherwise. onResume reads the
 * same keys back to check the radio buttons, label the select button and show either the lin1 or
 * lin2 section, and onPause broadcasts ActionShareRefresh once more.
 */
package com.dorvovex.veda;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class WidgetSettings extends AppCompatActivity {

    /*Declaration to get language from settings*/
    public static String[] languages = {"english", "hindi", "sanskrit"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_settings);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        final TextView lookFeel = findViewById(R.id.lookFeel);
        // Starts WidgetLookSettings on top of this screen; this activity's onPause runs as it
        // opens and its onResume runs again when it closes, so the display is rebuilt afterwards.
        lookFeel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent lookFeel = new Intent(WidgetSettings.this, WidgetLookSettings.class);
                lookFeel.setAction("FromWidgetSettings");
                startActivity(lookFeel);

            }

        });


    }


    /**
     * Shows a list dialog of names in the current language and stores the tapped position as
     * selected_veda. That same int is later used to index whichever language array is active,
     * here, in onRadioButtonClicked and in onResume, so the three arrays must match in length and
     * order.
     */
    public void onListClick(View view) {

        final Button select = findViewById(R.id.btn_select);

        final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        /*Get the values from settings*/
        String selectedLang = settings.getString("wlanguage", languages[1]);

        final SharedPreferences.Editor editor = settings.edit();

        String[] vedas;
        // Same choice as onResume: sanskrit and english must match exactly, and anything else,
        // including the hindi default, gets the Hindi array.
        if(selectedLang.equals(languages[2])) {
            /*Sanskrit veda names*/
            vedas = getResources().getStringArray(R.array.veda_sanskrit_2);
        } else if (selectedLang.equals(languages[0])) {
            /*English veda names*/
            vedas = getResources().getStringArray(R.array.veda_english_0);
        } else {
            /*Hindi veda names (default)*/
            vedas = getResources().getStringArray(R.array.veda_hindi_1);
        }

        final String[] finalVedas = vedas;

        AlertDialog.Builder builder;
        // Dialog theme follows MainActivity.darkMode at the moment the list is opened.
        if (MainActivity.darkMode) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dark_Dialog));
        } else {
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Light_Dialog));
        }

        builder.setItems(vedas, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The position is saved before broadcasting, so the new value is already in the
                // preferences when ActionShareStart goes out.
                editor.putInt("selected_veda", item);
                editor.apply();

                final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                widgeIntent.setAction("ActionShareStart");
                sendBroadcast(widgeIntent);
                // getInt already returns item because apply() updates the in-memory preferences at
                // once; for example tapping the third row stores 2 and labels the button
                // finalVedas[2], the same array the dialog listed.
                select.setText(finalVedas[settings.getInt("selected_veda", 0)]);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onPause() {

        // Runs on every pause, including when WidgetLookSettings opens on top, so AppWidget
        // receives a refresh broadcast even if nothing changed.
        Intent widgeIntent = new Intent(this, AppWidget.class);
        widgeIntent.setAction("ActionShareRefresh");
        sendBroadcast(widgeIntent);
        super.onPause();
    }

    /**
     * Handles the three language radio buttons: relabels the select button from the new language's
     * array at the stored selected_veda index, saves the matching languages entry as wlanguage and
     * broadcasts ActionShareRefresh. The view is cast to RadioButton, so it must only be wired to
     * those buttons.
     */
    public void onRadioButtonClicked(View view) {

        final Button select = findViewById(R.id.btn_select);

        final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = settings.edit();

        /*Get the values from settings*/
        int selectedVeda = settings.getInt("selected_veda", 0);

        boolean checked = ((RadioButton) view).isChecked();


        switch(view.getId()) {
            case R.id.btn_hindi:
                // Only the newly checked button acts, so the unchecking of the previous language
                // does nothing.
                if (checked) {
                    String[] vedas = getResources().getStringArray(R.array.veda_hindi_1);
                    // selectedVeda defaults to 0, so with nothing saved the first name of the
                    // array is shown.
                    select.setText(vedas[selectedVeda]);
                    editor.putString("wlanguage", languages[1]);
                    editor.apply();
                    final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                    widgeIntent.setAction("ActionShareRefresh");
                    sendBroadcast(widgeIntent);
                }
                break;
            case R.id.btn_sanskrit:
                if (checked) {
                    String[] vedas = getResources().getStringArray(R.array.veda_sanskrit_2);
                    select.setText(vedas[selectedVeda]);
                    editor.putString("wlanguage", languages[2]);
                    editor.apply();
                    final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                    widgeIntent.setAction("ActionShareRefresh");
                    sendBroadcast(widgeIntent);
                }
                break;
            case R.id.btn_english:
                if (checked) {
                    final String[] vedas = getResources().getStringArray(R.array.veda_english_0);
                    select.setText(vedas[selectedVeda]);
                    editor.putString("wlanguage", languages[0]);
                    editor.apply();
                    final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                    widgeIntent.setAction("ActionShareRefresh");
                    sendBroadcast(widgeIntent);
                }

                break;
        }

    }

    /**
     * Switches between the two modes: stores the localized mode label under mode, shows lin1 for
     * quotes or lin2 for reading while hiding the other, and notifies AppWidget. Quotes mode sends
     * ActionShareRefresh, whereas reading mode sends ActionShareStart, the same action a list pick
     * sends.
     */
    public void onRadioButtonClicked2(View view) {


        boolean checked = ((RadioButton) view).isChecked();

        final LinearLayout quotes = findViewById(R.id.lin1);
        final LinearLayout reading = findViewById(R.id.lin2);

        switch(view.getId()) {
            case R.id.btn_quotes:
                if (checked) {
                    final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = settings.edit();
                    // The stored value is the localized string itself, and onResume compares it
                    // with getString of these same ids, so both sides must keep using
                    // random_quotes and simple_reading.
                    editor.putString("mode", getString(R.string.random_quotes));
                    editor.apply();

                    quotes.setVisibility(View.VISIBLE);
                    reading.setVisibility(View.GONE);

                    final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                    widgeIntent.setAction("ActionShareRefresh");
                    sendBroadcast(widgeIntent);
                }
                break;
            case R.id.btn_reading:
                if (checked) {
                    final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = settings.edit();
                    editor.putString("mode", getString(R.string.simple_reading));
                    editor.apply();

                    quotes.setVisibility(View.GONE);
                    reading.setVisibility(View.VISIBLE);

                    final Intent widgeIntent = new Intent(WidgetSettings.this, AppWidget.class);
                    widgeIntent.setAction("ActionShareStart");
                    sendBroadcast(widgeIntent);
                }
                break;
        }


    }

    /**
     * Restores the whole screen from preferences every time it becomes visible, so changes made by
     * the handlers or while WidgetLookSettings was on top show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        setTitle(getResources().getString(R.string.widget_sett_acti_title));

        final String randomQuote = getString(R.string.random_quotes);
        final String simpleReading = getString(R.string.simple_reading);

        final CoordinatorLayout mLayout = findViewById(R.id.cons);
        final LinearLayout quotes = findViewById(R.id.lin1);
        final LinearLayout reading = findViewById(R.id.lin2);

        final Button select = findViewById(R.id.btn_select);
        final RadioButton hindi = findViewById(R.id.btn_hindi);
        final RadioButton sanskrit = findViewById(R.id.btn_sanskrit);
        final RadioButton english = findViewById(R.id.btn_english);

        final RadioButton quotesRB = findViewById(R.id.btn_quotes);
        final RadioButton readingRB = findViewById(R.id.btn_reading);

        final TextView style = findViewById(R.id.textView8);
        final TextView language = findViewById(R.id.textView9);
        final TextView mode = findViewById(R.id.textView10);

        final TextView lookFeel = findViewById(R.id.lookFeel);


        /*Get the values from settings*/
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // With empty preferences the defaults give entry 0, hindi and random quotes: the Hindi
        // button is checked, the first Hindi name is shown and the quotes section is visible.
        int selectedVedaInt = settings.getInt("selected_veda", 0);
        String selectedLang = settings.getString("wlanguage", languages[1]);
        String selectedMode = settings.getString("mode", randomQuote);


        String[] selectedVedaStr;
        if(selectedLang.equals(languages[2])) {
            /*Sanskrit veda names*/
            sanskrit.setChecked(true);
            selectedVedaStr = getResources().getStringArray(R.array.veda_sanskrit_2);
        } else if (selectedLang.equals(languages[0])) {
            /*English veda names*/
            english.setChecked(true);
            selectedVedaStr = getResources().getStringArray(R.array.veda_english_0);
        } else {
            /*Hindi veda names (default)*/
            hindi.setChecked(true);
            selectedVedaStr = getResources().getStringArray(R.array.veda_hindi_1);
        }

        // selectedVedaInt indexes whichever array the language branch chose, so it has to be below
        // that array's length.
        select.setText(selectedVedaStr[selectedVedaInt]);

        // Every label and button takes its text colour from darkMode as read now, so a change to
        // that flag takes effect the next time this screen resumes.
        if (MainActivity.darkMode) {
            /*Set color of component in dark mode*/
            mLayout.setBackgroundColor(getResources().getColor(R.color.bgGray));

            select.setTextColor(getResources().getColor(R.color.whiteText));
            hindi.setTextColor(getResources().getColor(R.color.whiteText));
            sanskrit.setTextColor(getResources().getColor(R.color.whiteText));
            english.setTextColor(getResources().getColor(R.color.whiteText));

            quotesRB.setTextColor(getResources().getColor(R.color.whiteText));
            readingRB.setTextColor(getResources().getColor(R.color.whiteText));

            style.setTextColor(getResources().getColor(R.color.whiteText));
            language.setTextColor(getResources().getColor(R.color.whiteText));
            mode.setTextColor(getResources().getColor(R.color.whiteText));

            lookFeel.setTextColor(getResources().getColor(R.color.whiteText));


        } else {
            /*Set color of component in light mode*/
            mLayout.setBackgroundColor(getResources().getColor(R.color.bgWhite));

            select.setTextColor(getResources().getColor(R.color.blackText));
            hindi.setTextColor(getResources().getColor(R.color.blackText));
            sanskrit.setTextColor(getResources().getColor(R.color.blackText));
            english.setTextColor(getResources().getColor(R.color.blackText));

            quotesRB.setTextColor(getResources().getColor(R.color.blackText));
            readingRB.setTextColor(getResources().getColor(R.color.blackText));

            style.setTextColor(getResources().getColor(R.color.blackText));
            language.setTextColor(getResources().getColor(R.color.blackText));
            mode.setTextColor(getResources().getColor(R.color.blackText));

            lookFeel.setTextColor(getResources().getColor(R.color.blackText));
        }

        // A mode string equal to neither label leaves both radio buttons unchecked and lin1 and
        // lin2 at their layout visibility.
        if (selectedMode.equals(randomQuote)) {
            /*Set the visibilities if mode is random qoute*/
            quotesRB.setChecked(true);
            quotes.setVisibility(View.VISIBLE);
            reading.setVisibility(View.GONE);
        } else if (selectedMode.equals(simpleReading)) {
            /*Set the visibilities if mode is simple reading*/
            readingRB.setChecked(true);
            quotes.setVisibility(View.GONE);
            reading.setVisibility(View.VISIBLE);
        }

    }


}
