/*
 * Exercises MainActivity end to end under Robolectric. Each test launches the activity, clicks its
 * views, then checks preferences, files under the app's files dir, started intents, dialogs,
 * toasts and speech. MainActivity keeps static state (current veda, verse index, loaded flag), so
 * reset restores it and points the storage property at a fresh temp folder. Most waiting goes
 * through settle, which advances the paused main looper until a condition holds, because opening
 * and unpacking finish off the UI thread. The counts 160 and 24 are the numbers of verses the
 * tests expect from the rigveda and yajurveda assets.
 */
package com.dorvovex.veda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The reading app's jobs, each started from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each launch; the view helpers below always read from the latest activity.
     */
    MainActivity activity;
    File storage;

    @Before
    public void reset() throws Exception {
        // Static fields outlive a single activity, so each test starts from the rigveda, verse
        // index 0 and not loaded.
        MainActivity.currentVeda = "rigveda";
        MainActivity.currentVerseIndex = 0;
        MainActivity.loaded = false;
        // Registers Hindi and English with the shadow speech engine so speaking in either language
        // can go ahead.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        storage = Files.createTempDirectory("storage").toFile();
        // Uploaded edits land in this folder; the edit tests look for an editedVerses folder
        // inside it.
        System.setProperty("veda.storage.dir", storage.getPath());
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /**
     * setup drives create, start, resume and visible; with an always-true condition, settle skips
     * its loop and only idles 50 ms of queued work.
     */
    MainActivity launch(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(() -> true);
        return activity;
    }

    /** Starts as the launcher does, after the first start's language choice. */
    MainActivity launch() {
        // Marks the language prompt as answered so this start skips the dialog; the first test
        // covers the prompt itself.
        prefs("one_time").edit().putString("firstTimeLanguageSelect", "done").apply();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * At most 1000 rounds, each advancing looper time by 20 ms and sleeping 5 ms of real time so
     * background threads can progress: about 5 s real and 20 s looper time. A last 50 ms idle runs
     * follow-up posts, and the assertion fails with timed out if the condition is still false.
     */
    static void settle(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * veda_0 is the first veda button; the wait needs loaded and all 160 verses, because the list
     * fills in stages, with 150 first, as a later test shows.
     */
    MainActivity openRigveda() {
        launch();
        click(R.id.veda_0);
        settle(() -> MainActivity.loaded && activity.verses.size() == 160);
        return activity;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        settle(() -> true);
    }

    TextView text(int id) {
        return activity.findViewById(id);
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recyV);
    }

    /**
     * Waits until the RecyclerView has bound a holder at that position; the row is a LinearLayout
     * whose first child is the verse TextView.
     */
    TextView row(int position) {
        settle(() -> list().findViewHolderForAdapterPosition(position) != null);
        return (TextView) ((LinearLayout) list().findViewHolderForAdapterPosition(position).itemView).getChildAt(0);
    }

    int firstShown() {
        return list().getChildAdapterPosition(list().getChildAt(0));
    }

    /**
     * getY is relative to the list, so the event lands at x 20 in the row's vertical middle.
     */
    void touch(View row, int action) {
        float y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }

    /** The speech engine reports that it is ready, as a device's does. */
    ShadowTextToSpeech speechReady() {
        // Calling onInit with SUCCESS lets the activity's init listener run as a real engine
        // would; getLastSpokenText then reads what it was given to speak.
        ShadowTextToSpeech tts = shadowOf(activity.speech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /**
     * row first waits for the holder; a DOWN then UP on the list is a tap, which the activity
     * answers by showing optionsLin.
     */
    void tapRow(int position) {
        row(position);
        View item = list().findViewHolderForAdapterPosition(position).itemView;
        touch(item, MotionEvent.ACTION_DOWN);
        touch(item, MotionEvent.ACTION_UP);
        settle(() -> true);
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each child of indexLin is read as a TextView; a child of any other type would throw
     * ClassCastException.
     */
    List<String> titles(Dialog dialog) {
        ViewGroup lin = dialog.findViewById(R.id.indexLin);
        String[] out = new String[lin.getChildCount()];
        for (int i = 0; i < out.length; i++) out[i] = ((TextView) lin.getChildAt(i)).getText().toString();
        return Arrays.asList(out);
    }

    /**
     * Reads <filesDir>/Veda/<veda>/<language>/<n>.txt as UTF-8 and trims it; n counts from 1, so
     * list position 4 is file 5.
     */
    String verseFile(String veda, String language, int n) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "Veda/" + veda + "/" + language + "/" + n + ".txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void firstStartAsksTheLanguageOnceAndShowsTheStartScreenInIt() {
        // No firstTimeLanguageSelect preference is set here, so the activity asks for the
        // language.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("English", "हिन्दी", "संस्कृतम्"), Arrays.asList(shadowOf(dialog).getItems()));
        // Item 0, English, is saved as english under settings/language, and the start screen
        // switches to English.
        shadowOf(dialog).clickOnItem(0);
        settle(() -> true);
        assertEquals("english", prefs("settings").getString("language", null));
        assertEquals("The Four Vedas", text(R.id.titleMain).getText().toString());
        assertEquals("Rigveda", text(R.id.veda_0).getText().toString());
        assertEquals("Atharvaveda", text(R.id.veda_3).getText().toString());

        // After the reset, any prompt from the second launch would be the latest alert dialog, so
        // null proves it asked nothing.
        ShadowAlertDialog.reset();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Rigveda", text(R.id.veda_0).getText().toString());
    }

    @Test
    public void randomQuoteIsASampleQuoteBeforeUnpackingAndAVerseAfter() throws Exception {
        launch();
        // The quote must be at least 110 characters and appear in the Hindi sample file followed
        // on the next line by its title.
        String quotes = new String(app.getAssets().open("SampleQuotes/hindi.txt").readAllBytes(), StandardCharsets.UTF_8);
        String quote = text(R.id.randomQ).getText().toString();
        assertTrue(quote.length() >= 110 && quotes.contains(quote + "\n" + text(R.id.randomQtitle).getText() + "\n"));

        openRigveda();
        // Back on the start screen, with the rigveda now unpacked, showRandomQuote(0) takes a
        // verse instead of a sample.
        activity.onBackPressed();
        activity.showRandomQuote(0);
        assertTrue(text(R.id.randomQ).getText().toString().contains("नमूना मंत्र"));
        assertEquals("- ऋग्वेद", text(R.id.randomQtitle).getText().toString());
        String before = text(R.id.randomQ).getText().toString();
        // A random pick can repeat, so up to 20 clicks are allowed before the text must differ.
        for (int i = 0; i < 20 && before.equals(text(R.id.randomQ).getText().toString()); i++) click(R.id.randomQ);
        assertNotEquals(before, text(R.id.randomQ).getText().toString());
    }

    @Test
    public void randomVerseIsReadFromTheFirstVerseFileOn() throws Exception {
        launch();
        // Fakes an unpacked samaveda, veda index 2: a count file of one verse, verse file 1, and
        // its unZipsamaveda flag.
        File dir = new File(app.getFilesDir(), "Veda/samaveda/hindi");
        dir.mkdirs();
        Files.write(new File(dir, "000count.txt").toPath(), "1\n".getBytes());
        // Twenty repeats of a 6-character word plus a 10-character tail give 130 characters.
        String verse = "नमूना ".repeat(20) + "पहला मंत्र";
        Files.write(new File(dir, "1.txt").toPath(), (verse + "\n").getBytes(StandardCharsets.UTF_8));
        prefs("one_time").edit().putString("unZipsamaveda", "done").apply();
        activity.showRandomQuote(2);
        assertEquals(verse, text(R.id.randomQ).getText().toString());
    }

    @Test
    public void openingAVedaUnpacksItOnceAndLoadsAllItsVerses() {
        launch();
        click(R.id.veda_0);
        // The loading dialog is already showing right after the click, before unpacking finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.imageView).getBackground());
        settle(() -> MainActivity.loaded && activity.verses.size() == 160);
        assertFalse(loading.isShowing());
        assertEquals("done", prefs("one_time").getString("unZiprigveda", null));
        // Opening must have sent a broadcast with the action ActionShareRefresh.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ActionShareRefresh".equals(i.getAction())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Content).getVisibility());
        assertEquals(160, list().getAdapter().getItemCount());
        assertTrue(row(0).getText().toString().startsWith("नमूना मंत्र 1, ऋग्वेद"));
        // The one-time info toast appears only on the first open; the second open below expects no
        // toast at all.
        assertEquals(app.getString(R.string.oneTime_info_toast), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        activity.onBackPressed();
        // loaded is cleared so the wait below sees the second load finish, not the first.
        MainActivity.loaded = false;
        click(R.id.veda_0);
        settle(() -> MainActivity.loaded);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(160, activity.verses.size());
    }

    /** How many files under the veda's folder this process holds open. */
    long openFiles(String veda) throws Exception {
        Path dir = new File(app.getFilesDir(), "Veda/" + veda).toPath();
        // Linux only: counts the descriptors in /proc/self/fd whose link points inside the veda's
        // folder; one that vanishes or cannot be read counts as closed.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try { return Files.readSymbolicLink(fd).startsWith(dir); } catch (Exception e) { return false; }
            }).count();
        }
    }

    @Test
    public void theVersesBeyondTheFirstJoinTheListOnTheUiThreadAndNoFileStaysOpen() throws Exception {
        openRigveda();
        activity.onBackPressed();
        // No settle here, so loadTask is still running; get() blocks until its background part
        // ends.
        activity.findViewById(R.id.veda_0).performClick();
        activity.loadTask.get();
        // The background part yields 150 verses; the other 10 join only once the settle below runs
        // the UI thread.
        assertEquals(150, activity.verses.size());
        settle(() -> MainActivity.loaded);
        assertEquals(160, list().getAdapter().getItemCount());
        assertEquals(0, openFiles("rigveda"));
    }

    @Test
    public void aFailedUnpackingIsTriedAgainOnTheNextOpen() throws Exception {
        launch();
        // A plain file at the folder's path makes unpacking fail, so the done flag must stay unset
        // until the file is removed.
        File blocked = new File(app.getFilesDir(), "Veda/rigveda");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());
        click(R.id.veda_0);
        settle(() -> MainActivity.loaded);
        assertFalse(prefs("one_time").contains("unZiprigveda"));

        blocked.delete();
        activity.onBackPressed();
        click(R.id.veda_0);
        settle(() -> MainActivity.loaded && activity.verses.size() == 160);
        assertEquals("done", prefs("one_time").getString("unZiprigveda", null));
    }

    @Test
    public void textSizeCyclesAndDarkModeRecolours() {
        openRigveda();
        // Starts from the default 18; three clicks return to 18, as the saved textSize shows.
        assertEquals(18, MainActivity.textSize);
        click(R.id.textSize);
        assertEquals(19, MainActivity.textSize);
        // getTextSize is in pixels: the size in sp times scaledDensity.
        assertEquals(19 * app.getResources().getDisplayMetrics().scaledDensity, row(0).getTextSize(), 0.01);
        click(R.id.textSize);
        click(R.id.textSize);
        assertEquals(18, prefs("settings").getInt("textSize", 0));
        assertEquals(app.getColor(R.color.blackText), row(0).getCurrentTextColor());

        click(R.id.darkMode);
        assertTrue(prefs("settings").getBoolean("dark_mode", false));
        assertEquals(app.getColor(R.color.whitishText), text(R.id.veda_0).getCurrentTextColor());
        // Rows that are already bound are rebound here before their colour is checked.
        list().getAdapter().notifyDataSetChanged();
        assertEquals(app.getColor(R.color.whitishText), row(0).getCurrentTextColor());
        click(R.id.darkMode);
        assertEquals(app.getColor(R.color.blackText), text(R.id.veda_0).getCurrentTextColor());
    }

    @Test
    public void tapOrLongPressOpensTheOptionsAndTappingThePanelHidesThem() {
        openRigveda();
        tapRow(1);
        View options = activity.findViewById(R.id.optionsLin);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertTrue(text(R.id.verseShorts).getText().toString().startsWith("नमूना मंत्र 2"));
        // A click on the panel itself hides it.
        options.performClick();
        assertEquals(View.GONE, options.getVisibility());

        // With no UP after the DOWN, the second 1 s idle makes it a long press on row 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list().findViewHolderForAdapterPosition(2).itemView, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, options.getVisibility());
        assertTrue(text(R.id.verseShorts).getText().toString().startsWith("नमूना मंत्र 3"));
    }

    @Test
    public void highlightTogglesAndSurvivesReopening() {
        // Dark mode is on from the start, so removing the highlight must bring back whitishText,
        // not blackText.
        prefs("settings").edit().putBoolean("dark_mode", true).apply();
        openRigveda();
        tapRow(0);
        // highlightingButton7 and highlight both toggle: the key HiLi_<position> in
        // highlights_<veda> is 1 when on and removed when off.
        click(R.id.highlightingButton7);
        assertEquals(app.getColor(R.color.hilight), row(0).getCurrentTextColor());
        assertEquals(1, prefs("highlights_rigveda").getInt("HiLi_0", 0));

        activity.onBackPressed();
        click(R.id.veda_0);
        settle(() -> MainActivity.loaded);
        assertEquals(app.getColor(R.color.hilight), row(0).getCurrentTextColor());
        tapRow(0);
        click(R.id.highlight);
        assertEquals(app.getColor(R.color.whitishText), row(0).getCurrentTextColor());
        assertFalse(prefs("highlights_rigveda").contains("HiLi_0"));
    }

    @Test
    public void translationsShowTheVerseInSanskritHindiAndEnglish() throws Exception {
        openRigveda();
        tapRow(4);
        click(R.id.translation);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.translations)).getText().toString();
        // Position 4 is file 5; the three languages are joined with a blank line between them.
        assertEquals(verseFile("rigveda", "sanskrit", 5) + "\n\n" + verseFile("rigveda", "hindi", 5) + "\n\n"
                + verseFile("rigveda", "english", 5), shown);
    }

    @Test
    public void speakReadsAloudAndGoesOnWithStopNextAndCurrentPlaying() throws Exception {
        openRigveda();
        tapRow(0);
        // Scrolled away so the final check can show that stopping brings the verse that was spoken
        // back into view.
        list().scrollToPosition(100);
        click(R.id.speakit);
        assertEquals(verseFile("rigveda", "hindi", 1), speechReady().getLastSpokenText());
        // The verse being spoken is wrapped in a coloured span, which is removed once the next
        // verse starts.
        assertTrue(activity.verses.get(0).startsWith("<span style=\"color:#008577\">"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tts_btn_lin).getVisibility());

        settle(() -> true); // the engine finishes the verse and the next one follows
        assertFalse(activity.verses.get(0).contains("<span"));
        assertEquals(verseFile("rigveda", "hindi", 2), speechReady().getLastSpokenText());

        // next moves from the second verse to the third, index 2.
        activity.findViewById(R.id.next).performClick();
        // "3.txt" is bold in the samples: the tags are not read out
        assertEquals(verseFile("rigveda", "hindi", 3).replaceAll("</?strong>", ""), speechReady().getLastSpokenText());
        assertEquals(2, MainActivity.currentVerseIndex);
        activity.findViewById(R.id.currentPlaying).performClick();
        // The engine in use before stop is kept so the test can check that stop shut it down.
        TextToSpeech last = activity.speech;
        activity.findViewById(R.id.stop).performClick();
        assertTrue(shadowOf(last).isShutdown());
        assertEquals(View.GONE, activity.findViewById(R.id.tts_btn_lin).getVisibility());
        assertFalse(activity.verses.get(2).contains("<span"));
        // After stopping, the list scrolls until index 2 is the first row shown.
        settle(() -> firstShown() == 2);
    }

    @Test
    public void shareAndCopySendTheVerseWithTheVedaTitle() {
        openRigveda();
        tapRow(0);
        click(R.id.share);
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String plain = text(R.id.verseShorts).getText().toString();
        // The text sent and copied is the plain verse from verseShorts plus a line naming the
        // veda.
        assertEquals(plain + "\n- ऋग्वेद", sent.getStringExtra(Intent.EXTRA_TEXT));
        tapRow(0);
        click(R.id.copyButton5);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(plain + "\n- ऋग्वेद", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * A null text saves the dialog without changing it.
     */
    void edit(int position, String text) {
        tapRow(position);
        click(R.id.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        dialog.findViewById(R.id.save).performClick();
        settle(() -> true);
    }

    @Test
    public void editSavesTheVerseAndUploadsIt() throws Exception {
        openRigveda();
        // The newline and the double space collapse to single spaces in both the file and the
        // list.
        edit(1, "Corrected\nverse  two");
        assertEquals("Corrected verse two", verseFile("rigveda", "hindi", 2));
        assertEquals("Corrected verse two", activity.verses.get(1));
        settle(() -> new File(storage, "editedVerses").list() != null && new File(storage, "editedVerses").list().length == 1);
        String name = new File(storage, "editedVerses").list()[0];
        // The upload's name starts with <veda>_<language>_<verse number>_.
        assertTrue(name.startsWith("rigveda_hindi_2_"));
        assertEquals("Corrected verse two", new String(Files.readAllBytes(new File(storage, "editedVerses/" + name).toPath()), StandardCharsets.UTF_8));

        // Saving unchanged text uploads nothing: 200 ms later there is still just one file.
        edit(1, null);
        Thread.sleep(200);
        assertEquals(1, new File(storage, "editedVerses").list().length);
    }

    @Test
    public void editOfflineIsKeptAndUploadedOnTheNextConnectedStart() throws Exception {
        openRigveda();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the edit stays in filesDir/editedVerses and storage gets
        // nothing; reconnecting and launching again moves it across.
        shadowOf(cm).setActiveNetworkInfo(null);
        edit(0, "Offline edit");
        File kept = new File(app.getFilesDir(), "editedVerses");
        settle(() -> kept.list() != null && kept.list().length == 1);
        assertNull(new File(storage, "editedVerses").list());

        shadowOf(cm).setActiveNetworkInfo(online);
        launch();
        settle(() -> kept.list().length == 0);
        assertEquals("Offline edit", new String(Files.readAllBytes(new File(storage, "editedVerses").listFiles()[0].toPath())));
    }

    @Test
    public void translateOffersTheTextToTheTranslatorOrItsInstallPrompt() {
        openRigveda();
        tapRow(0);
        click(R.id.g_translate);
        // With no translator installed, an install prompt appears, and its positive button opens
        // the store page.
        assertEquals(app.getString(R.string.goo_tra_not_fnd_txt), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        assertEquals("market://details?id=com.google.android.apps.translate", nextStarted().getDataString());

        // Registering an activity for ACTION_PROCESS_TEXT with text/plain makes the translator
        // resolvable; the verse then goes to it as EXTRA_PROCESS_TEXT.
        ResolveInfo translator = new ResolveInfo();
        translator.activityInfo = new ActivityInfo();
        translator.activityInfo.packageName = "com.google.android.apps.translate";
        translator.activityInfo.name = "Translate";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), translator);
        tapRow(0);
        click(R.id.g_translateButton6);
        Intent sent = nextStarted();
        assertEquals("Translate", sent.getComponent().getClassName());
        assertEquals(text(R.id.verseShorts).getText().toString(), sent.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void indexStepsIntoLevelsAndALeafScrollsToItsVerse() {
        openRigveda();
        // Each level has two entries here. Choosing children 1, then 1, then 0 reaches a leaf
        // expected at position 79, and choosing it closes the dialog.
        click(R.id.index);
        Dialog index = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("भाग 1", "भाग 2"), titles(index));
        ((ViewGroup) index.findViewById(R.id.indexLin)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("सूक्त 1", "सूक्त 2"), titles(index));
        ((ViewGroup) index.findViewById(R.id.indexLin)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("मंत्र 1", "मंत्र 2"), titles(index));
        ((ViewGroup) index.findViewById(R.id.indexLin)).getChildAt(0).performClick();
        settle(() -> firstShown() == 79);
        assertFalse(index.isShowing());
    }

    @Test
    public void buttonsOfTheListGoToTopIndexPlayReopenAndWebsite() throws Exception {
        openRigveda();
        list().scrollToPosition(120);
        settle(() -> firstShown() > 0);
        click(R.id.gototop);
        assertEquals(0, firstShown());

        click(R.id.fabF);
        assertEquals(Arrays.asList("भाग 1", "भाग 2"), titles(ShadowDialog.getLatestDialog()));
        // fabP plays from currentVerseIndex, so index 3 speaks file 4.
        MainActivity.currentVerseIndex = 3;
        click(R.id.fabP);
        assertEquals(verseFile("rigveda", "hindi", 4), speechReady().getLastSpokenText());

        list().scrollToPosition(120);
        settle(() -> firstShown() > 0);
        // fabT reopens the current veda at the top; loaded is cleared so the wait sees that
        // reload.
        MainActivity.loaded = false;
        click(R.id.fabT);
        settle(() -> MainActivity.loaded && firstShown() == 0);
        assertEquals("rigveda", MainActivity.currentVeda);

        click(R.id.fabW);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void backClosesOptionsThenTheListThenLeaves() {
        openRigveda();
        tapRow(0);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.optionsLin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Content).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Main).getVisibility());
        // The start screen shows a fresh quote of at least 100 characters.
        assertTrue(text(R.id.randomQ).getText().length() >= 100);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Vcode 0 opens the rigveda and 1 the yajurveda, as the tests below show; verseNo is a list
     * position counted from 0.
     */
    Intent fromWidget(int veda, String language, int verse) {
        return new Intent(app, MainActivity.class).setAction("FromWidget")
                .putExtra("Vcode", veda).putExtra("lang", language).putExtra("verseNo", verse);
    }

    @Test
    public void widgetLaunchOpensThatVedaLanguageAndVerse() {
        prefs("one_time").edit().putString("firstTimeLanguageSelect", "done").apply();
        // A widget start goes straight to the list, so a single back finishes the activity.
        launch(fromWidget(1, "english", 0));
        settle(() -> MainActivity.loaded && activity.verses.size() == 24);
        MainActivity.loaded = false;
        launch(fromWidget(1, "english", 5));
        settle(() -> MainActivity.loaded && firstShown() == 5);
        assertEquals("Yajurveda", text(R.id.titleContent).getText().toString());
        assertTrue(row(5).getText().toString().startsWith("Sample verse 6 of the Yajurveda"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A widget start into an open veda keeps all 160 verses and scrolls to position 120.
        openRigveda();
        launch(fromWidget(0, "hindi", 120));
        settle(() -> MainActivity.loaded && firstShown() == 120);
        assertEquals(160, activity.verses.size());
    }

    @Test
    public void menuRunsEachOfItsItems() {
        openRigveda();
        click(R.id.menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu.findViewById(R.id.imageTop).getBackground());
        // Turning screen_on off also clears keepScreenOn on the Content view.
        menu.findViewById(R.id.switch_screenOn).performClick();
        assertFalse(prefs("settings").getBoolean("screen_on", true));
        assertFalse(activity.findViewById(R.id.Content).getKeepScreenOn());

        int[] links = {R.id.rate, R.id.donate, R.id.privacy, R.id.imageViewOm, R.id.textViewBD, R.id.upanishad};
        String[] targets = {"market://details?id=com.dorvovex.veda", "https://publisher.example/donate/",
                "https://publisher.example/privacy-policy/", "http://publisher.example/", "http://publisher.example/",
                "market://details?id=com.dorvovex.upanishad"};
        // Each link must start an intent whose data is the target at the same index.
        for (int i = 0; i < links.length; i++) {
            menu.findViewById(links[i]).performClick();
            assertEquals(targets[i], nextStarted().getDataString());
        }
        // Once the companion app resolves for MAIN with LAUNCHER, the upanishad entry launches it
        // instead of its store page.
        ResolveInfo companion = new ResolveInfo();
        companion.activityInfo = new ActivityInfo();
        companion.activityInfo.packageName = "com.dorvovex.upanishad";
        companion.activityInfo.name = "Start";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), companion);
        menu.findViewById(R.id.upanishad).performClick();
        assertEquals("Start", nextStarted().getComponent().getClassName());

        menu.findViewById(R.id.share).performClick();
        assertEquals(app.getString(R.string.share_text), nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        menu.findViewById(R.id.w_settings).performClick();
        assertEquals(WidgetSettings.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.dark_mode).performClick();
        assertTrue(prefs("settings").getBoolean("dark_mode", false));
        // The reset makes the language dialog the latest alert dialog; it offers the same three
        // languages as the first start.
        ShadowAlertDialog.reset();
        menu.findViewById(R.id.lang_select).performClick();
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }
}
