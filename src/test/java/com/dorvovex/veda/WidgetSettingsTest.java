/*
 * Drives the widget's two settings activities under Robolectric by clicking their views, then
 * checks what lands in the shared "settings" preferences, what the screen shows, and which
 * broadcast or activity start follows. Each test builds its activity through an ActivityController
 * and stores it in the activity field, which the click helper reads views from. Dialogs are
 * reached through the latest AlertDialog. The controller is paused at the end, and only then is
 * the refresh broadcast checked.
 */
package com.dorvovex.veda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The widget's two settings screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {
    final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    /**
     * Set by each test before click is used, since click finds its views here.
     */
    Activity activity;

    /**
     * Idling the main looper after the click lets posted work run (dialog showing, preference
     * writes, view updates) before the next assertion reads it.
     */
    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans every broadcast the application has sent since the last clearBroadcastIntents, so a
     * refresh sent early in a test also counts unless it was cleared first.
     */
    boolean refreshSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ActionShareRefresh".equals(i.getAction()));
    }

    @Test
    public void widgetSettingsStoreVedaLanguageAndModeAndTellTheWidget() {
        // setup() takes the activity through create, start and resume, so the assertions below see
        // the defaults it shows when nothing is stored.
        ActivityController<WidgetSettings> controller = Robolectric.buildActivity(WidgetSettings.class).setup();
        activity = controller.get();
        Button select = activity.findViewById(R.id.btn_select);
        // With no stored language, the button shows the Hindi name and the Hindi radio is checked,
        // so Hindi is the default.
        assertEquals("ऋग्वेद", select.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.btn_hindi)).isChecked());

        // Choosing a language stores it and relabels the veda button at once, without the picker
        // being reopened.
        click(R.id.btn_english);
        assertEquals("english", settings.getString("wlanguage", null));
        assertEquals("Rigveda", select.getText().toString());
        click(R.id.btn_select);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists the four names in the current language, and the clicked index is stored
        // as is: item 2 is Samaveda and gives selected_veda 2.
        assertEquals(Arrays.asList("Rigveda", "Yajurveda", "Samaveda", "Atharvaveda"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, settings.getInt("selected_veda", -1));
        assertEquals("Samaveda", select.getText().toString());
        // Sanskrit relabels the same stored index 2 in Devanagari.
        click(R.id.btn_sanskrit);
        assertEquals("सामवेदः", select.getText().toString());

        // The mode is stored as the simple_reading string itself, not as an index, and the choice
        // swaps which of lin2 and lin1 is shown.
        click(R.id.btn_reading);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.simple_reading), settings.getString("mode", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin1).getVisibility());
        click(R.id.btn_quotes);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.random_quotes), settings.getString("mode", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin1).getVisibility());

        // Cleared so the check after pause sees only broadcasts sent from here on.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        click(R.id.lookFeel);
        // getNextStartedActivity takes the recorded start intent off the list.
        assertEquals(WidgetLookSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause();
        assertTrue(refreshSent());
    }

    /**
     * Opens the dialog tied to the given view and returns its content view cast to b.d.a.b_2, so a
     * test can set a colour before pressing OK or cancelling.
     */
    b.d.a.b_2 pickColour(int id) {
        click(id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (b.d.a.b_2) shadowOf(dialog).getView();
    }

    @Test
    public void lookSettingsStoreColoursOnOkAndSizesAndFollowTheLanguage() {
        // Stored before setup, so the look screen reads it when created and shows the English
        // preview text.
        settings.edit().putString("wlanguage", "english").apply();
        ActivityController<WidgetLookSettings> controller = Robolectric.buildActivity(WidgetLookSettings.class).setup();
        activity = controller.get();
        TextView preview = activity.findViewById(R.id.widTextV);
        assertEquals(activity.getString(R.string.appwidget_look_text_eng), preview.getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.btn_medium)).isChecked());

        // 0x80336699 carries alpha 0x80, and the same int must come back from both the preference
        // and the preview's background drawable.
        pickColour(R.id.background).setColor(0x80336699);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x80336699, settings.getInt("w_back_color", 0));
        assertEquals(0x80336699, ((ColorDrawable) activity.findViewById(R.id.txtLin).getBackground()).getColor());

        pickColour(R.id.textColor).setColor(0xFF00AA00);
        // Cancelling discards the chosen colour: the w_text_color key is not written at all.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.contains("w_text_color"));
        pickColour(R.id.textColor).setColor(0xFF00AA00);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF00AA00, preview.getCurrentTextColor());
        assertEquals(0xFF00AA00, settings.getInt("w_text_color", 0));

        // getTextSize returns pixels, so each size in sp is multiplied by scaledDensity: small 14
        // sp gives 14 * sp pixels.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        // Medium starts checked, so this order makes every click move the check to a different
        // button.
        int[] buttons = {R.id.btn_small, R.id.btn_large, R.id.btn_medium};
        int[] sizes = {R.string.small, R.string.large, R.string.medium};
        int[] points = {14, 18, 16};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            assertEquals(activity.getString(sizes[i]), settings.getString("w_text_size", null));
            assertEquals(points[i] * sp, preview.getTextSize(), 0.01);
        }
        controller.pause();
        assertTrue(refreshSent());
    }

    @Test
    public void aStoredSizeNoButtonMatchesChecksNone() {
        // "huge" equals none of the size strings, so the screen leaves all three buttons unchecked
        // and does not fall back to medium.
        settings.edit().putString("w_text_size", "huge").apply();
        activity = Robolectric.buildActivity(WidgetLookSettings.class).setup().get();
        for (int id : new int[]{R.id.btn_small, R.id.btn_medium, R.id.btn_large}) {
            assertFalse(((RadioButton) activity.findViewById(id)).isChecked());
        }
    }
}
