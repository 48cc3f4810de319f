/*
 * Places the app widget through the HomeScreen shadow of AppWidgetManager and sends it the
 * broadcasts a launcher would. The tests then read and click the views the home screen built from
 * the widget's remote views. Each test starts from place(), which creates one widget id and sends
 * it an update. Every view lookup goes through that id, and every click or broadcast is followed
 * by settle() so that posted work runs. The reading position (count), the random pick (randV,
 * randQ), the mode, the veda and the language live in the shared "settings" preferences. Verse
 * text is checked against the files that unpackAll() extracts from the bundled zip assets.
 */
package com.dorvovex.veda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.veda.handlers.Helpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget, placed and tapped as a home screen does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.class)
public class WidgetTest {
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = app.getSharedPreferences("settings", 0);
    /**
     * Id of the widget created in place(); every helper looks views up through it.
     */
    int id;

    HomeScreen home() {
        return (HomeScreen) shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Looks in the view the home screen currently holds for the widget, so after a rotation it
     * finds the rebuilt views, not stale ones.
     */
    View widget(int viewId) {
        return home().getViewFor(id).findViewById(viewId);
    }

    String text(int viewId) {
        return ((TextView) widget(viewId)).getText().toString();
    }

    /** The text of the stack's item, as the home screen shows it. */
    TextView item() {
        // The item is searched inside the stack view, so it is the stack's first item as built by
        // its adapter.
        return widget(R.id.stack_view).findViewById(R.id.widget_item_textView);
    }

    /** A tap on the stack's item, which the stack hands to its click template. */
    void tapStack() {
        ((android.widget.AdapterView<?>) widget(R.id.stack_view)).performItemClick(item(), 0, 0);
        settle();
    }

    void click(int viewId) {
        widget(viewId).performClick();
        settle();
    }

    /**
     * idleFor advances the fake clock by 100 ms as well as running due tasks, so work posted with
     * a short delay also runs.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    void broadcast(String action) {
        // The explicit class sends the custom action only to the widget's provider.
        app.sendBroadcast(new Intent(app, AppWidget.class).setAction(action));
        settle();
    }

    /**
     * For each name in MainActivity.vedas, it extracts <name>.zip from the assets into files/Veda/
     * and records unZip<name> = done in the "one_time" preferences.
     */
    void unpackAll() throws Exception {
        for (String veda : MainActivity.vedas) {
            Helpers.unzip(app.getAssets().open(veda + ".zip"), app.getFilesDir() + "/Veda/", veda);
            app.getSharedPreferences("one_time", 0).edit().putString("unZip" + veda, "done").apply();
        }
    }

    /**
     * Reads Veda/<veda>/<language>/<n>.txt as UTF-8 and trims it. n counts from 1, so the verse
     * shown at count 0 is file 1.
     */
    String verse(String veda, String language, int n) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "Veda/" + veda + "/" + language + "/" + n + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    @Before
    public void place() {
        id = home().createWidget(AppWidget.class, R.layout.app_widget);
        // The update names the new id, as a launcher does after placing a widget, so the widget
        // gets its first views.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        settle();
    }

    @Test
    public void placingResetsThePositionShowsTheHintOnceAndWiresEveryButton() {
        // A stale position, to show that enabling the widget resets it to 0.
        settings.edit().putInt("count", 7).apply();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, AppWidget.class));
        settle();
        assertEquals(0, settings.getInt("count", -1));
        assertEquals(app.getString(R.string.widget_scroll_dialouge), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second enable shows no toast, so the scroll hint appears only once.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, AppWidget.class));
        settle();
        assertEquals(0, ShadowToast.shownToastCount());

        for (int button : new int[]{R.id.widget_title, R.id.widget_titleB, R.id.image_back, R.id.image_g_trans, R.id.image1B,
                R.id.image_share, R.id.image_edit, R.id.image_speak_up, R.id.image_speak_off, R.id.image_index,
                R.id.image_index2, R.id.image2B, R.id.image_settings}) {
            assertTrue(widget(button).hasOnClickListeners());
        }
        // Before any verses are unpacked, the stack's adapter holds exactly one item.
        assertEquals(1, ((android.widget.AdapterView<?>) widget(R.id.stack_view)).getAdapter().getCount());
    }

    @Test
    public void stackShowsARandomVerseOrTheOpenFirstText() throws Exception {
        // Without unpacked files, the item shows the widget_open_first text.
        assertEquals(app.getString(R.string.widget_open_first), item().getText().toString());
        unpackAll();
        settings.edit().putInt("w_text_color", 0xFF00FF00).putString("w_text_size", app.getString(R.string.large)).apply();
        broadcast("ActionShareRefresh");
        String quote = item().getText().toString();
        int veda = settings.getInt("randV", -1);
        // randV is the veda's index and randQ a verse index from 0, so the shown text is file
        // randQ + 1 of that veda in Hindi.
        assertEquals(verse(MainActivity.vedas[veda], "hindi", settings.getInt("randQ", -1) + 1), quote);
        // The pick is random, so this holds only if the widget picks just verses of at least 100
        // characters that have no strong markup.
        assertTrue(quote.length() >= 100 && !quote.contains("strong"));
        // The shown verse and its veda's Hindi title are also saved in "shareVerse", and titleB
        // shows that title after a dash.
        SharedPreferences shared = app.getSharedPreferences("shareVerse", 0);
        assertEquals(quote, shared.getString("text", null));
        assertEquals(app.getResources().getStringArray(R.array.veda_hindi_1)[veda], shared.getString("title", null));
        assertEquals("- " + shared.getString("title", null), text(R.id.widget_titleB));
        assertEquals(0xFF00FF00, item().getCurrentTextColor());
        // The large size maps to 18 sp.
        assertEquals(18 * app.getResources().getDisplayMetrics().scaledDensity, item().getTextSize(), 0.01);
    }

    @Test
    public void simpleReadingStepsForwardAndBackAndWraps() throws Exception {
        unpackAll();
        // Index 2 with English selects the samaveda/english files, and with no count stored,
        // reading starts at file 1.
        settings.edit().putString("mode", app.getString(R.string.simple_reading)).putInt("selected_veda", 2)
                .putString("wlanguage", "english").apply();
        broadcast("ActionShareStart");
        assertEquals(verse("samaveda", "english", 1), item().getText().toString());
        assertEquals(View.VISIBLE, widget(R.id.linLayout).getVisibility());
        assertEquals("Samaveda", text(R.id.widget_title));

        // Each tap moves the count on by one (0, 1, 2), so file 3 is shown.
        tapStack();
        tapStack();
        assertEquals(2, settings.getInt("count", -1));
        // 3.txt is bold in the samples: the widget shows it without the markup
        assertEquals(verse("samaveda", "english", 3).replaceAll("</?strong>", ""), item().getText().toString());

        // From count 2, three backs go 2, 1, 0 and then wrap to 17, which shows 18.txt, the last
        // file.
        click(R.id.image_back);
        click(R.id.image_back);
        click(R.id.image_back);
        assertEquals(17, settings.getInt("count", -1));
        assertEquals(verse("samaveda", "english", 18), item().getText().toString());
        // Going forward from the last verse wraps to 0.
        tapStack();
        assertEquals(0, settings.getInt("count", -1));
    }

    @Test
    public void anUnreadableVerseCountStepsBackToTheStartOnTheNextTap() {
        // Nothing is unpacked here, so there is no verse count to wrap to. A back from 0 then
        // stores -1, and the next tap brings it to 0.
        settings.edit().putString("mode", app.getString(R.string.simple_reading)).apply();
        click(R.id.image_back);
        assertEquals(-1, settings.getInt("count", 0));
        tapStack();
        assertEquals(0, settings.getInt("count", -1));
    }

    @Test
    public void aVersePastTheLastShowsAnEmptyItem() throws Exception {
        unpackAll();
        // Count 30 lies past samaveda's last index, 17.
        settings.edit().putString("mode", app.getString(R.string.simple_reading)).putInt("selected_veda", 2).putInt("count", 30).apply();
        broadcast("ActionShareRefresh");
        assertEquals("", item().getText().toString());
    }

    @Test
    public void buttonsAndStackStayWiredAfterAnActionAndARotation() {
        // The menu is opened before the rebuild, and it must still be open with all listeners and
        // the stack's adapter attached afterwards.
        click(R.id.image_index);
        home().reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals(View.VISIBLE, widget(R.id.image_share).getVisibility());
        assertTrue(widget(R.id.image_index2).hasOnClickListeners());
        assertTrue(widget(R.id.image_share).hasOnClickListeners());
        assertTrue(((android.widget.AdapterView<?>) widget(R.id.stack_view)).getAdapter() != null);
        click(R.id.image_index2);
        assertEquals(View.GONE, widget(R.id.image_share).getVisibility());
    }

    @Test
    public void menuSharesTranslatesAndOpensSettingsOrTheApp() throws Exception {
        unpackAll();
        // Index 3 is atharvaveda and count 4 is file 5; with no language stored, Hindi is used.
        settings.edit().putString("mode", app.getString(R.string.simple_reading)).putInt("selected_veda", 3).putInt("count", 4).apply();
        broadcast("ActionShareRefresh");
        click(R.id.image_index);
        assertEquals(View.VISIBLE, widget(R.id.image_share).getVisibility());
        assertEquals(View.VISIBLE, widget(R.id.image_settings).getVisibility());
        assertEquals(View.GONE, widget(R.id.widget_title).getVisibility());
        click(R.id.image_index2);
        assertEquals(View.GONE, widget(R.id.image_share).getVisibility());
        assertEquals(View.VISIBLE, widget(R.id.widget_title).getVisibility());

        click(R.id.image_share);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared text is the verse, a newline, a dash and the veda's Hindi title.
        assertEquals(verse("atharvaveda", "hindi", 5) + "\n- अथर्ववेद", shared.getStringExtra(Intent.EXTRA_TEXT));

        // While no activity handles ACTION_PROCESS_TEXT for text/plain, a toast asks to download a
        // translator. Once a handler is registered, the same tap starts it with the verse.
        click(R.id.image_g_trans);
        assertEquals(app.getString(R.string.download_gTrans), ShadowToast.getTextOfLatestToast());
        ResolveInfo translator = new ResolveInfo();
        translator.activityInfo = new ActivityInfo();
        translator.activityInfo.packageName = "com.google.android.apps.translate";
        translator.activityInfo.name = "Translate";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), translator);
        click(R.id.image_g_trans);
        Intent translate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Translate", translate.getComponent().getClassName());
        assertEquals(verse("atharvaveda", "hindi", 5), translate.getStringExtra(Intent.EXTRA_PROCESS_TEXT));

        click(R.id.image_settings);
        assertEquals(WidgetSettings.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The app is opened with the FromWidget action and given the veda index as Vcode, the
        // count as verseNo, and the language.
        click(R.id.widget_title);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("FromWidget", open.getAction());
        assertEquals(3, open.getIntExtra("Vcode", -1));
        assertEquals(4, open.getIntExtra("verseNo", -1));
        assertEquals("hindi", open.getStringExtra("lang"));

        // In random mode, titleB opens the randomly picked veda at verseNo 0.
        settings.edit().putString("mode", app.getString(R.string.random_quotes)).apply();
        broadcast("ActionShareRefresh");
        click(R.id.widget_titleB);
        open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(settings.getInt("randV", -1), open.getIntExtra("Vcode", -1));
        assertEquals(0, open.getIntExtra("verseNo", -1));
    }

    @Test
    public void refreshAndRestartRedrawWithTheStoredLook() {
        settings.edit().putInt("w_back_color", 0x80102030).putInt("w_text_color", 0xFFFF0000)
                .putString("w_text_size", app.getString(R.string.small)).putInt("count", 9).apply();
        // Each of these actions must redraw with the stored look: the background on linLayoutB,
        // and the text colour and small size (14 sp) on titleB.
        for (String action : new String[]{"ActionShareRefresh", "UpdateFromService", "ActionShareStart"}) {
            broadcast(action);
            assertEquals(0x80102030, ((ColorDrawable) widget(R.id.linLayoutB).getBackground()).getColor());
            assertEquals(0xFFFF0000, ((TextView) widget(R.id.widget_titleB)).getCurrentTextColor());
            assertEquals(14 * app.getResources().getDisplayMetrics().scaledDensity, ((TextView) widget(R.id.widget_titleB)).getTextSize(), 0.01);
        }
        // Count 9 is back at 0 after the three broadcasts.
        assertEquals(0, settings.getInt("count", -1));
    }
}
