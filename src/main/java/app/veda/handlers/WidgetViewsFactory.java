/*
 * Builds the single RemoteViews item of a home-screen widget list from verse files unpacked under
 * the app's files directory. In simple-reading mode, getViewAt shows verse count+1 of the selected
 * veda and language. Otherwise it picks a random veda and lets loadQuote draw a random verse from
 * it. Both paths save the shown text and title to the "shareVerse" preferences, apply the saved
 * colour and size, attach a fill-in intent and broadcast "UpdateFromService" to AppWidget. The
 * randomQuoteIndex field carries loadQuote's draw back to getViewAt.
 */
package app.veda.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dorvovex.veda.AppWidget;
import com.dorvovex.veda.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    /**
     * These are the two values read back from the "one_time" preferences under "unZip" plus a veda
     * name; a missing key counts as notDone.
     */
    public String notDone = "notDone";
    public String done = "done";
    /**
     * Order matters: index 1, "hindi", is the default widget language, and a language string
     * outside these three leaves the title unset.
     */
    public String[] languages = {"english", "hindi", "sanskrit"};
    /**
     * Indexed by the selected or random veda number, which must be 0 to 3; the same index picks
     * the title from the veda_* string arrays.
     */
    public String[] vedaNames = {"rigveda", "yajurveda", "samaveda", "atharvaveda"};
    /**
     * randomQuoteIndex keeps its last value when loadQuote returns without drawing, so getViewAt
     * may then store an older draw as randQ.
     */
    public int randomVedaIndex, randomQuoteIndex;


    public WidgetViewsFactory(Context c) {
        context = c;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {

    }
    /**
     * Returns {text, title} for veda wSelectedVeda. If the veda is not unpacked, the text is the
     * widget_open_first string; if it is marked done, the method picks a random verse file and
     * returns its first line. A line shorter than 100 characters or holding a strong tag makes the
     * method call itself for a fresh draw. Any status other than the two leaves both entries null.
     */
    public final String[] loadQuote(Context context, int wSelectedVeda) {
        String[] quoteData = new String[2];
        Log.e("service", "quoteData:");
        SharedPreferences params = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String language = params.getString("wlanguage", languages[1]);
        String unzip = "unZip" + vedaNames[wSelectedVeda];
        SharedPreferences preferences = context.getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String unzipStatus = preferences.getString(unzip, notDone);
        if (unzipStatus.equals(notDone)) {
            quoteData[0] = context.getResources().getString(R.string.widget_open_first);
            if (language.equals(languages[0])) {
                quoteData[1] = context.getResources().getStringArray(R.array.veda_english_0)[wSelectedVeda];
            }
            if (language.equals(languages[1])) {
                quoteData[1] = context.getResources().getStringArray(R.array.veda_hindi_1)[wSelectedVeda];
            }
            if (language.equals(languages[2])) {
                quoteData[1] = context.getResources().getStringArray(R.array.veda_sanskrit_2)[wSelectedVeda];
            }
        } else if (unzipStatus.equals(done)) {
            try {
                // Paths are files/Veda/<veda>/<language>/, where 000count.txt holds the count and
                // verses are numbered from 1.txt, so draw index 0 reads 1.txt.
                FileInputStream fis = new FileInputStream(context.getFilesDir() + "/Veda/" + vedaNames[wSelectedVeda] + "/" + language + "/000count.txt");
                // The first line holds the verse count. Example: 50 gives nextInt(50), index 0 to
                // 49, and files 1.txt to 50.txt. A count below 1 makes nextInt throw, which is not
                // caught here.
                int verseCount = Integer.parseInt(new BufferedReader(new InputStreamReader(fis)).readLine());
                fis.close();
                randomQuoteIndex = new Random().nextInt(verseCount);
                FileInputStream fis2 = new FileInputStream(context.getFilesDir() + "/Veda/" + vedaNames[wSelectedVeda] + "/" + language + "/" + (randomQuoteIndex + 1) + ".txt");
                String quotestring = new BufferedReader(new InputStreamReader(fis2)).readLine();
                fis2.close();
                // Example: a 120-character line without tags is kept; an 80-character line, or any
                // line with a strong tag, is redrawn.
                if (quotestring.length() < 100 || quotestring.contains("<strong>") || quotestring.contains("</strong>")) {
                    quoteData = loadQuote(context, wSelectedVeda);
                } else {

                    if (language.equals(languages[0])) {
                        quoteData[1] = context.getResources().getStringArray(R.array.veda_english_0)[wSelectedVeda];
                    }
                    if (language.equals(languages[1])) {
                        quoteData[1] = context.getResources().getStringArray(R.array.veda_hindi_1)[wSelectedVeda];
                    }
                    if (language.equals(languages[2])) {
                        quoteData[1] = context.getResources().getStringArray(R.array.veda_sanskrit_2)[wSelectedVeda];
                    }
                    quoteData[0] = quotestring;
                }
            } catch (IOException e) {
                // On an IOException the stack trace is printed and this call returns with both
                // entries null.
                e.printStackTrace();
            }
        }
        return quoteData;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Reads every setting fresh on each call, so a change to mode, veda, count, colour or size
     * shows the next time the item is built.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        SharedPreferences settings;
        SharedPreferences.Editor editor, editor1;

        String randomQuotes = context.getResources().getString(R.string.random_quotes);
        String simpleReading = context.getResources().getString(R.string.simple_reading);

        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences shareVerse = context.getSharedPreferences("shareVerse", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor1 = shareVerse.edit();
        // Any mode other than the simple_reading string, including the default random_quotes,
        // takes the random path.
        String mode = settings.getString("mode", randomQuotes);
        int textColor = settings.getInt("w_text_color", Color.WHITE);
        String small = context.getResources().getString(R.string.small);
        String medium = context.getResources().getString(R.string.medium);
        String large = context.getResources().getString(R.string.large);
        // Defaults are white text and the medium size; a size string matching none of small,
        // medium or large keeps the layout's own size.
        String textSize = settings.getString("w_text_size", medium);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.widget_item);


        if (mode.equals(simpleReading)) { // simple reading mode

            String[] verseData = new String[2];
            int wSelectedVeda = settings.getInt("selected_veda", 0);
            String wLanguage = settings.getString("wlanguage", languages[1]);
            // count is a zero-based reading position: 0 shows 1.txt, and 5 shows 6.txt.
            int count = settings.getInt("count", 0);

            String title = "";

            if (wLanguage.equals(languages[0])) {
                title = context.getResources().getStringArray(R.array.veda_english_0)[wSelectedVeda];
            }
            if (wLanguage.equals(languages[1])) {
                title = context.getResources().getStringArray(R.array.veda_hindi_1)[wSelectedVeda];
            }
            if (wLanguage.equals(languages[2])) {
                title = context.getResources().getStringArray(R.array.veda_sanskrit_2)[wSelectedVeda];
            }
            String unzipKey = "unZip" + vedaNames[wSelectedVeda];
            SharedPreferences preferences = context.getSharedPreferences("one_time", Context.MODE_PRIVATE);
            // Unlike loadQuote, this tests only for notDone, so any other stored status tries to
            // read the file. This local shadows the done field.
            String done = preferences.getString(unzipKey, notDone);

            if (done.equals(notDone)) {
                verseData[0] = context.getResources().getString(R.string.widget_open_first);
            } else {


                try (FileInputStream fis = new FileInputStream(context.getFilesDir() + "/Veda/" + vedaNames[wSelectedVeda] + "/" + wLanguage + "/" + (count + 1) + ".txt")) {
                    String string = new BufferedReader(new InputStreamReader(fis)).readLine();
                    for (int i = count; i < -1; i++) {
                    }
                    // Strong tags are removed, but the rest of the line stays as HTML and is
                    // rendered through Html.fromHtml below.
                    string = string.replace("</strong>", "");
                    string = string.replace("<strong>", "");
                    verseData[0] = string;

                } catch (Exception e) {
                    e.printStackTrace();
                    // A position past the last verse, or a file that cannot be read, shows an
                    // empty item.
                    verseData[0] = "";
                }
            }
            verseData[1] = title;

            rv.setTextViewText(R.id.widget_item_textView, Html.fromHtml(verseData[0]));
            // The "shareVerse" preferences keep the last shown text and title, which are
            // overwritten on every build.
            editor1.putString("text", verseData[0]);
            editor1.putString("title", verseData[1]);
            editor1.apply();

        } else { // random quotes mode


            // nextInt(4) yields 0 to 3, matching the four entries of vedaNames.
            randomVedaIndex = new Random().nextInt(4);    // one of the four vedas
            String[] verseData = loadQuote(context, randomVedaIndex); // random quote from that veda

            // In this mode the text is set as a plain string, without Html.fromHtml.
            rv.setTextViewText(R.id.widget_item_textView, verseData[0]);
            editor1.putString("text", verseData[0]);
            editor1.putString("title", verseData[1]);
            editor1.apply();
            // randV and randQ record which veda and which zero-based verse were drawn, in the
            // "settings" preferences.
            editor.putInt("randV", randomVedaIndex);
            editor.putInt("randQ", randomQuoteIndex);
            editor.apply();
        }
        rv.setInt(R.id.widget_item_textView, "setTextColor", textColor);
        if (textSize.equals(small)) {
            rv.setTextViewTextSize(R.id.widget_item_textView, TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (textSize.equals(medium)) {
            rv.setTextViewTextSize(R.id.widget_item_textView, TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (textSize.equals(large)) {
            rv.setTextViewTextSize(R.id.widget_item_textView, TypedValue.COMPLEX_UNIT_SP, 18);
        }


        // Set the click intent so that we can handle it
        final Bundle extras = new Bundle();
        // With one item the position is 0; when the item is tapped, the fill-in intent's extras
        // merge into the collection's pending intent template.
        extras.putInt("EXTRA_ITEM", position);

        final Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.widget_item_textView, fillInIntent);
        // A broadcast to AppWidget with the action "UpdateFromService" goes out on every item
        // build.
        Intent intent = new Intent(context, AppWidget.class);
        intent.setAction("UpdateFromService");
        context.sendBroadcast(intent);

        // Return the RemoteViews object.
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
