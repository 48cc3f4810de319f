/*
 * Runs the one screen of a reader for four vedas in three languages: a home view with a random
 * quote and four veda entries, and a content view whose RecyclerView shows one verse per row.
 * Picking a veda goes through openVeda, which unzips that veda's asset archive on first use and
 * then calls loadVerses. loadVerses reads the first 150 verse files at once and the rest in an
 * AsyncTask, and VerseOpenTask waits on that task before it jumps to a verse chosen from the index
 * or a widget. Language, veda, dark mode, text size and keep-screen-on live in static fields
 * backed by the "settings" preferences, and one-time flags sit in "one_time". Tapping a verse
 * opens an options layer wired to handler classes; methods here share, copy, edit, highlight,
 * translate and read verses aloud, and the read-aloud chain marks the spoken verse in place.
 */
package com.dorvovex.veda;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.veda.handlers.CopyListener;
import app.veda.handlers.CopyListener2;
import app.veda.handlers.EditListener;
import app.veda.handlers.EditListener2;
import app.veda.handlers.FabFirstListener;
import app.veda.handlers.FabPlayListener;
import app.veda.handlers.FabTopListener;
import app.veda.handlers.Helpers;
import app.veda.handlers.HideLayoutListener;
import app.veda.handlers.HighlightListener;
import app.veda.handlers.HighlightListener2;
import app.veda.handlers.OpenWebsiteListener;
import app.veda.handlers.RecyclerTouchListener;
import app.veda.handlers.ShareListener;
import app.veda.handlers.ShareListener2;
import app.veda.handlers.SpeakListener;
import app.veda.handlers.SpeakListener2;
import app.veda.handlers.TranslateListener;
import app.veda.handlers.TranslateListener2;
import app.veda.handlers.TranslationsListener;
import app.veda.handlers.TranslationsListener2;
import app.veda.handlers.VerseAdapter;
import app.veda.handlers.VerseUploader;
import b.c.b.o.g0;
import b.c.b.o.z;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MainActivity extends AppCompatActivity  {
    /**
     * The order is fixed: index 0 is english, 1 hindi, 2 sanskrit. These strings are path segments
     * under files/Veda/<veda>/, and chooseLanguage, showTranslations and every title lookup depend
     * on this order.
     */
    public static String[] languages = {"english", "hindi", "sanskrit"};
    /**
     * The order matches vedaViews 0..3, the widget's "Vcode" extra and the index t into the title
     * string arrays, so a veda at position 2 is always the third view and the third title.
     */
    public static String[] vedas = {"rigveda", "yajurveda", "samaveda", "atharvaveda"};
    public static String currentLanguage = languages[1];//default hindi
    public static String currentVeda = vedas[0];//default rigveda
    /**
     * These are static so they outlive one activity instance. loaded is set false when the
     * background reader starts and true once its verses have been added; before the first load it
     * is null.
     */
    public static Boolean darkMode = false, loaded;
    /**
     * currentVerseIndex is the list position of the verse being spoken and coloured. textSize is
     * read from settings and cycles through 17, 18 and 19. widgetVerseNo is a zero-based list
     * position taken from a widget intent.
     */
    public static int currentVerseIndex, textSize, widgetVerseNo;
    public Animation fadeAnimation;
    /**
     * screenOn mirrors the "screen_on" setting. fromWidget is true only while this run was started
     * by a "FromWidget" intent, and onBackPressed then finishes instead of returning to the home
     * view.
     */
    public static Boolean screenOn = true, fromWidget = false;//keepScreenOn on startup is by default true
    public LinearLayout ttsLayout, mainLayout, contentLayout, optionsLayout;
    public TextView[] vedaViews;
    public TextView titleView;
    public ImageView darkModeButton;
    /**
     * These values are stored in the "one_time" preferences under keys such as
     * firstTimeLanguageSelect, unZip<veda> and statusOfClickInfo<veda>. A missing key is read as
     * notDoneFlag, so a fresh install counts as not done everywhere.
     */
    public String doneFlag="done", notDoneFlag="notDone";
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * This holds the task that reads verses past the first 150. Back press cancels it, and
     * VerseOpenTask polls its status to know when the whole list is present.
     */
    public AsyncTask<String, String, String> loadTask;
    public VerseAdapter verseAdapter;
    public AlertDialog translateInstallDialog;
    public Dialog loadingDialog;
    public TextToSpeech speech;
    /**
     * This is the same list object the adapter is given in setupRecycler, so every change here
     * must be followed by a notify call to reach the screen. Entries may hold HTML, and speakVerse
     * wraps the playing entry in a coloured span.
     */
    public ArrayList<String> verses = new ArrayList<>();

    /**
     * Each press closes the innermost layer. Speech is stopped first, then a widget-started run
     * with no options shown finishes, an open options layer is hidden, an open verse list returns
     * to the home view, and otherwise the default back action runs.
     */
    @Override
    public void onBackPressed() {
        // shutdown releases the engine, so the next speakVerse always builds a new one.
        if (speech != null) {
            speech.stop();
            speech.shutdown();
            ttsLayout.setVisibility(View.GONE);
        }
        // optionsLayout and contentLayout are looked up in onCreate, so a back press before those
        // lookups would reach a null layout.
        if (fromWidget && optionsLayout.getVisibility() == View.GONE)
            finish();
        else if (optionsLayout.getVisibility() == View.VISIBLE && contentLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.GONE);
        } else if (contentLayout.getVisibility() == View.VISIBLE && optionsLayout.getVisibility() == View.GONE) {
            // Cancelling stops the background reader at its next isCancelled check. Its
            // onCancelled only logs, so the verses it had read are never added to the list.
            if (loadTask != null)
                loadTask.cancel(true);
            contentLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // The home view gets a fresh quote from a random veda index 0..3, just as onResume
            // does.
            showRandomQuote(new Random().nextInt(4));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Setup order matters: preferences are read first, setupRecycler creates the adapter and
     * layout manager before anything can load verses, the views are bound, and only then is the
     * launching intent handled, because a widget intent calls openVeda, which needs titleView and
     * the recycler.
     */
    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        setContentView(R.layout.activity_main);
        // The first-run language dialog is guarded by a flag in "one_time". The flag is written as
        // soon as the dialog is shown, not when an item is picked.
        SharedPreferences pref = getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String oneTimeDoneLang = pref.getString("firstTimeLanguageSelect", notDoneFlag);//takes notDoneFlag if nothing there
        SharedPreferences.Editor editPref = pref.edit();
        if (oneTimeDoneLang.equals(notDoneFlag)) {
            chooseLanguage();
            editPref.putString("firstTimeLanguageSelect", doneFlag);
            editPref.apply();
        }

        // editor3 is captured by the dark-mode and text-size click handlers below, so they write
        // to the same "settings" file that is read here.
        SharedPreferences pref3 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor3 = pref3.edit();
        currentLanguage = pref3.getString("language", languages[1]);
        darkMode = pref3.getBoolean("dark_mode", false);
        screenOn = pref3.getBoolean("screen_on", true);
        // A fresh install starts at 18, the middle of the 17..19 cycle that the text-size icon
        // steps through.
        textSize = pref3.getInt("textSize", 18);

        // One alpha animation from 0 to 1 over 200 ms is shared by the content layout in
        // loadVerses and the options layer in showVerseOptions.
        fadeAnimation = new AlphaAnimation(0f, 1f); // set the animation type to AlphaAnimation
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setDuration(200);// set the duration for the fade animation

        ImageView fabF = findViewById(R.id.fabF);
        ImageView fabP = findViewById(R.id.fabP);
        ImageView fabW = findViewById(R.id.fabW);
        ImageView fabT = findViewById(R.id.fabT);

        fabF.setOnClickListener(new FabFirstListener(this));
        fabP.setOnClickListener(new FabPlayListener(this));
        fabW.setOnClickListener(new OpenWebsiteListener(this));
        fabT.setOnClickListener(new FabTopListener(this));

        // Static fields survive while the process lives, so a previous widget launch could have
        // left this true. Resetting it here means only the intent check at the end of onCreate can
        // set it again.
        fromWidget = false;//initially false

        SharedPreferences pref2 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        currentLanguage = pref2.getString("language", languages[1]);

        // The four views must appear in the same order as the vedas array, because each gets a
        // FabTopListener built with its own index i.
        vedaViews = new TextView[]{findViewById(R.id.veda_0), findViewById(R.id.veda_1), findViewById(R.id.veda_2), findViewById(R.id.veda_3)};
        for (int i = 0; i < 4; i++) {
            vedaViews[i].setOnClickListener(new FabTopListener(this, i));
        }

        // This must come before any call to openVeda or loadVerses, since those use verseAdapter
        // and layoutManager.
        setupRecycler();

        // Edits saved while offline are kept as files in files/editedVerses. When a network is
        // present at start-up, any files found there are handed to VerseUploader together with the
        // folder path.
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if(isConnected) {
            String uploadPath = getFilesDir() + "/editedVerses";
            File dir = new File(uploadPath);
            String[] children = dir.list();
            // File.list returns null when the folder does not exist, for example before any
            // offline edit, so both null and an empty array mean there is nothing to send.
            if(children != null && children.length !=0){
                new VerseUploader(this, children, uploadPath).start();
            }else{
                Log.e("upload status  ", "no upload");
            }
        }else{
            Log.e("Internet ", "not connected");
        }

        ImageView btn = findViewById(R.id.menu);
        darkModeButton = findViewById(R.id.darkMode);
        TextView txtSizeIcon = findViewById(R.id.textSize);
        mainLayout = findViewById(R.id.Main);
        contentLayout = findViewById(R.id.Content);
        optionsLayout = findViewById(R.id.optionsLin);
        ttsLayout = findViewById(R.id.tts_btn_lin);
        LinearLayout contentButtonsLin = findViewById(R.id.contentBtnsLin);
        ImageView indexBtn = findViewById(R.id.index);
        ImageView gotoTopBtn = findViewById(R.id.gototop);
        titleView = findViewById(R.id.titleContent);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        // The button flips the static flag, saves it at once, and calls onResume directly because
        // onResume holds all of the home view's colouring. onResume reads dark_mode back from the
        // preferences, so the saved value and the field stay in step.
        darkModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!darkMode){
                    darkMode = true;
                    editor3.putBoolean("dark_mode", darkMode);
                    editor3.apply();
                }else{
                    darkMode = false;
                    editor3.putBoolean("dark_mode",darkMode);
                    editor3.apply();
                }
                onResume();
            }
        });

        txtSizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size steps 17 → 18 → 19 → 17. The new value is both saved and kept in the
                // static field.
                if(textSize == 17){
                    editor3.putInt("textSize",18);
                    textSize = 18;
                }else if(textSize == 18){
                    editor3.putInt("textSize",19);
                    textSize = 19;
                }else if(textSize == 19){
                    editor3.putInt("textSize",17);
                    textSize = 17;
                }
                editor3.apply();
                // Every row is rebound after the size changes, not just the visible one.
                verseAdapter.notifyDataSetChanged();
            }
        });
        gotoTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopScroll ends any running fling first, so the list does not drift away from
                // the top after the jump.
                recyclerView = findViewById(R.id.recyV);
                recyclerView.stopScroll();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        indexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIndexDialog();
            }
        });

        // The stop button undoes the highlight that speakVerse added to the current verse, then
        // stops and releases the engine. The control bar is hidden even when no engine exists.
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speech != null) {
                    try {
                        if(darkMode){
                            // The opening span tag differs by mode, so the branch must match the
                            // mode that was active when the verse was wrapped; the closing tag is
                            // the same in both.
                            verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#28FCE7\">", ""));
                            verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                        }else{
                            verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#008577\">", ""));
                            verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                        }
                        // The adapter is notified on the UI thread so the row is redrawn without
                        // the span.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                verseAdapter.notifyItemChanged(currentVerseIndex);
                            }
                        });
                        speech.stop();
                        speech.shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ttsLayout.setVisibility(View.GONE);
            }
        });

        // Next stops the current engine and starts the following position. speakVerse strips the
        // old highlight, and if there is no verse at that position the exception inside onInit
        // hides the control bar. If the call itself throws, the bar is hidden here.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speech != null) {
                    try {
                        speech.stop();
                        speech.shutdown();
                        speakVerse(currentVerseIndex + 1);
                    } catch (Exception e) {ttsLayout.setVisibility(View.GONE);}
                }
            }
        });

        // This scrolls the list so the verse now being read sits at the top.
        findViewById(R.id.currentPlaying).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.stopScroll();
                layoutManager.scrollToPositionWithOffset(currentVerseIndex, 0);
            }
        });

        Intent intent = getIntent();

        // A widget opens this screen with action "FromWidget" and the extras Vcode, lang and
        // verseNo. The veda and language taken from it replace the saved choices for this run.
        if (Objects.equals(intent.getAction(), "FromWidget")) {
            fromWidget = true;
            currentVeda = vedas[intent.getIntExtra("Vcode", 0)];
            currentLanguage = intent.getStringExtra("lang");
            widgetVerseNo = intent.getIntExtra("verseNo", 0);

            // openVeda reads currentVeda, so currentVeda must be set from the same Vcode before
            // this call.
            openVeda(intent.getIntExtra("Vcode", 0));

            String unZipVeda = "unZip"+currentVeda;
            SharedPreferences pref5 = getSharedPreferences("one_time", Context.MODE_PRIVATE);
            String unZipStatus = pref5.getString(unZipVeda, notDoneFlag);
            // For example, widget verse 120 is passed as "121", and VerseOpenTask subtracts one
            // again, so the list ends at position 120. This branch runs only when the veda is
            // already unzipped, because only then has openVeda already called loadVerses and
            // created loadTask, which VerseOpenTask polls.
            if(fromWidget && (widgetVerseNo >= 100) && unZipStatus.equals(doneFlag)) {
                //scroll to the widget's verse once the remaining verses are loaded
                VerseOpenTask verseOpenTask = new VerseOpenTask(String.valueOf(widgetVerseNo + 1));
                verseOpenTask.execute();
            }
        }
    }

    /**
     * loadVerses rebuilds the list for currentVeda and currentLanguage in two stages. Files 1..150
     * are read on the calling thread and shown at once, then the content view replaces the home
     * view, and an AsyncTask reads the remaining files up to the count in 000count.txt and adds
     * them in one step. Each verse file supplies only its first line.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadVerses(){
        verses.clear();
        // A count file that cannot be read leaves "0", so no verses past the first 150 are read.
        String countTxt = "0";

        // 000count.txt holds the total number of verse files for this veda and language; only its
        // first line is read.
        try (FileInputStream fis = new FileInputStream(getFilesDir() + "/Veda/"+currentVeda+"/"+currentLanguage+"/000count.txt")) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bReader = new BufferedReader(isr);
            countTxt = bReader.readLine();
        } catch (IOException e) {e.printStackTrace();}

        // File k becomes list position k-1 when all files are present; for example, 1.txt is shown
        // first.
        for (int i = 0; i < 150; i++) {
            try (FileInputStream fis = new FileInputStream(getFilesDir() + "/Veda/"+currentVeda+"/"+currentLanguage+"/"+(i + 1)+".txt")) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bReader = new BufferedReader(isr);
                String result= bReader.readLine();
                verses.add(result);
            } catch (IOException e) { e.printStackTrace(); }
        }
        // A full refresh is needed because the list was cleared and refilled.
        verseAdapter.notifyDataSetChanged();

        String unZipVeda = "unZip"+currentVeda;
        SharedPreferences pref5 = getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String unZipStatus = pref5.getString(unZipVeda, notDoneFlag);
        // The first 150 verses are already in the list, so a widget verse below position 100 is
        // scrolled to at once. Higher positions wait for VerseOpenTask in onCreate, and any other
        // case starts at the top.
        if(fromWidget && (widgetVerseNo < 100) && unZipStatus.equals(doneFlag)){
            layoutManager.scrollToPositionWithOffset(widgetVerseNo,0);
        }else{
            layoutManager.scrollToPositionWithOffset(0,0);
        }
        // The content view fades in with the shared animation while the home view is hidden.
        mainLayout.setVisibility(View.GONE);
        contentLayout.setAnimation(fadeAnimation);
        contentLayout.setVisibility(View.VISIBLE);

        //loading rest of the verses
        loadTask = null;
        // The anonymous task can only capture an effectively final local, so the count text is
        // copied here after the try block has finished assigning it.
        String finalCountTxt = countTxt;
        loadTask = new AsyncTask<String, String, String>() {
            // Verses read in the background, added to the list on the UI thread when all are read.
            public final ArrayList<String> rest = new ArrayList<>();
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // loaded is false while the background reading is under way.
                loaded = false;
            }
            @Override
            public String doInBackground(String... strings) {
                // The count is parsed again on each loop test. For a count of 1000, i runs from
                // 150 to 999, which reads files 151.txt to 1000.txt; a count of 150 or less reads
                // nothing.
                for (int i = 150; i < Integer.parseInt(finalCountTxt.trim()); i++) {
                    // Checking before each file lets a back press stop the reading within one
                    // file.
                    if (isCancelled()) break;
                    try (FileInputStream fis = new FileInputStream(getFilesDir() + "/Veda/"+currentVeda+"/"+currentLanguage+"/"+(i + 1)+".txt")) {
                        InputStreamReader isr = new InputStreamReader(fis);
                        BufferedReader bReader = new BufferedReader(isr);
                        String result= bReader.readLine();
                        rest.add(result);
                    } catch (IOException e) { e.printStackTrace(); }
                }
                return null;
            }
            @Override
            public void onPostExecute(String aBoolean){
                // The extra verses are added on the UI thread, after all of them are read, with a
                // single notify, so the adapter never sees a half-built list.
                verses.addAll(rest);
                verseAdapter.notifyDataSetChanged();
                loaded = true;
                // A one-time hint toast is shown the first time each veda finishes loading,
                // tracked by statusOfClickInfo plus the veda name.
                String statusKey = "statusOfClickInfo"+currentVeda;
                SharedPreferences dialogPref = getSharedPreferences("one_time", Context.MODE_PRIVATE);
                String dialogStatus = dialogPref.getString(statusKey, notDoneFlag);//by default is notDone
                if(dialogStatus.equals(notDoneFlag)){
                    Toast.makeText(MainActivity.this, R.string.oneTime_info_toast, Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor dialogEditor = dialogPref.edit();
                    dialogEditor.putString(statusKey, doneFlag);
                    dialogEditor.apply();
                }
            }
            // A cancelled task only logs the current list size, and the verses it had read are
            // discarded.
            @Override
            public void onCancelled(String s) {
                log("afterLoadTask canceled list size ="+verses.size());
            }
        };
        loadTask.execute("");
    }

    /**
     * Every message is written at error level under one fixed tag, so these lines are easy to
     * filter.
     */
    public final void log(String s) {
        Log.e("MainActivity :  ", s);
    }

    /**
     * showRandomQuote fills the home view's quote. The source depends on whether veda t has been
     * unzipped: before that, a sample quotes asset for the current language; after it, a random
     * verse of veda t. Entries that are too short are rejected by calling again with the same t
     * until one fits.
     */
    @SuppressLint("SetTextI18n")
    public void showRandomQuote(int t){
        TextView randomQview = findViewById(R.id.randomQ);
        TextView randomQTitleview = findViewById(R.id.randomQtitle);
        // Tapping the quote runs onResume, which draws a new veda index and a new quote.
        randomQview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResume();
            }
        });

        String unZipVeda = "unZip"+vedas[t];
        SharedPreferences unZipPref = getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String unZipStatus = unZipPref.getString(unZipVeda, notDoneFlag);
        // Before veda t is unzipped there are no verse files for it yet, so the bundled samples
        // are used.
        if(unZipStatus.equals(notDoneFlag)){
            ArrayList<String> result = new ArrayList<>();
            try {
                // The sample file holds pairs of lines: a quote followed by its source.
                InputStream inputStream = getAssets().open("SampleQuotes/"+currentLanguage+".txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result.add(line);
                }
                Random r = new Random();
                // With 10 lines, (10 - 1) / 2 = 4, so nextInt(4) gives 0..3 and doubling gives 0,
                // 2, 4 or 6. Each of these is a quote line, and its source is the next line. The
                // choice can never land on a source line or run past the end.
                int i1 = (r.nextInt((result.size()-1)/2))*2;
                String q=result.get(i1);
                String source=result.get(i1+1);
                // Quotes under 110 characters, or ones carrying strong markup, are rejected and
                // drawn again.
                if((q.length() < 110) || q.contains("</strong>")){
                    showRandomQuote(t);
                }else{
                    randomQview.setText(q);
                    randomQTitleview.setText(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(unZipStatus.equals(doneFlag)) {
            // After unzipping, the count file of veda t in the current language limits the random
            // pick to files that exist.
            try {
                FileInputStream fis = new FileInputStream(getFilesDir() + "/Veda/"+vedas[t]+"/"+currentLanguage+"/000count.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bReader = new BufferedReader(isr);
                String text = bReader.readLine();
                bReader.close();
                int maxRandom = Integer.parseInt(text);
                Random rn = new Random();
                // Picks a file number from 1 to count, for example 1..1000 for a count of 1000.
                // Verses shorter than 100 characters are skipped by drawing again.
                int random = rn.nextInt(maxRandom);
                FileInputStream fis2 = new FileInputStream(getFilesDir() + "/Veda/"+vedas[t]+"/"+currentLanguage+"/"+(random + 1)+".txt");
                InputStreamReader isr2 = new InputStreamReader(fis2);
                BufferedReader bReader2 = new BufferedReader(isr2);
                String verseText = bReader2.readLine();
                bReader2.close();
                if(verseText.length() < 100){
                    showRandomQuote(t);
                }else{
                    // The source line becomes "- " plus veda t's title in the current language,
                    // picked from the matching string array.
                    if (currentLanguage.equals(languages[0]))
                        randomQTitleview.setText("- " + getResources().getStringArray(R.array.veda_english_0)[t]);
                    if (currentLanguage.equals(languages[1]))
                        randomQTitleview.setText("- " + getResources().getStringArray(R.array.veda_hindi_1)[t]);
                    if (currentLanguage.equals(languages[2]))
                        randomQTitleview.setText("- " +  getResources().getStringArray(R.array.veda_sanskrit_2)[t]);
                    randomQview.setText(verseText);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The shared text is the verse, a newline, then "- " and the title of the open veda, for
     * example "…verse…\n- Title".
     */
    public void shareVerse(String verse) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, verse+"\n- "+titleView.getText().toString());
        // NEW_TASK is set on the send intent before it is passed to startActivity.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sendIntent);
    }

    /**
     * The clipboard gets the same text that shareVerse sends, under the label "Verse", and a toast
     * confirms the copy.
     */
    public void copyVerse(String verse) {
        android.content.ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Verse", verse+"\n- "+titleView.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.copied_toast_txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * toggleHighlight uses the row's current text colour as the highlight state, and stores the
     * result in a per-veda preferences file "highlights_<veda>" keyed by s.
     */
    public final void toggleHighlight(String s, TextView textView) {
        String prefName = "highlights_" + currentVeda;
        SharedPreferences pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref.edit();
        // whitishText becomes hilight and the key is stored as 1. hilight turns back to
        // whitishText and the key is removed.
        if(textView.getCurrentTextColor() == getResources().getColor(R.color.whitishText)){
            textView.setTextColor(getResources().getColor(R.color.hilight));
            editor2.putInt(s, 1);
        }else if(textView.getCurrentTextColor() == getResources().getColor(R.color.hilight)){
            textView.setTextColor(getResources().getColor(R.color.whitishText));
            editor2.remove(s);
        }else {
            // Any other colour, such as blackText in light mode, leaves both the view and the
            // stored keys unchanged, and nothing is applied.
            return;
        }
        editor2.apply();
    }

    /**
     * editVerse edits the verse at zero-based position n, which lives in file n+1. The editor
     * starts with the verse as plain text. Saving overwrites the file, updates the list and row,
     * and then a background thread either sends a changed verse or stores it in files/editedVerses
     * for a later start.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void editVerse(final int n){
        final int verseNumber = n + 1;
        // Html.fromHtml drops the markup, so the editor and the later comparison both work on
        // plain text, and markup from the stored verse is not written back.
        final String originalVerse = String.valueOf(Html.fromHtml(verses.get(n)));
        final Dialog editVerseDialog = new Dialog(this);
        editVerseDialog.setContentView(R.layout.edit_verse_dialog);
        Window window = editVerseDialog.getWindow();
        // The dialog spans the screen width and sizes its height to its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);

        final LinearLayout editLin = editVerseDialog.findViewById(R.id.editVerseLin);
        final EditText editText = editVerseDialog.findViewById(R.id.editText);
        editText.setText(originalVerse);

        final TextView cancelBtn = editVerseDialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editVerseDialog.dismiss();
            }
        });

        final TextView saveBtn = editVerseDialog.findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Line breaks become spaces, and each pair of spaces becomes one in a single pass.
                // For example, "a" plus four spaces plus "b" ends up as "a" plus two spaces plus
                // "b".
                final String newEditedVerse = editText.getText().toString().replace("\n", " ").replace("\r", " ").replace("  "," ");

                // The file is opened with append false, so it is replaced, and written as UTF-8.
                File file = new File(getFilesDir() + "/Veda/"+currentVeda+"/"+currentLanguage+"/"+verseNumber+".txt");
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8))) {
                    writer.write(newEditedVerse);
                    writer.flush();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The list and row are updated at once, before any network work starts.
                verses.set(n, newEditedVerse);
                verseAdapter.notifyItemChanged(n);
                editVerseDialog.dismiss();

                //upload edited verse
                new Thread(){
                    @Override
                    public void run() {
                        // Only a real change is sent or stored; saving the text unchanged just
                        // logs "no edit".
                        if(!newEditedVerse.equals(originalVerse)){
                            // This runs on a plain thread, so the thank-you toast is posted to the
                            // UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.thankyou_edit_txt), Toast.LENGTH_SHORT).show();
                                }
                            });
                            ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                            // The name joins veda, language, verse number and the current time in
                            // milliseconds, so repeated edits of the same verse get distinct
                            // names. The same name is used for the upload and for the offline
                            // file.
                            String childNode = currentVeda+"_"+currentLanguage+"_"+verseNumber+"_"+System.currentTimeMillis()+".txt";
                            if(isConnected){
                                new Thread(){
                                    @Override
                                    public void run() {
                                        // The edited text is sent under editedVerses/ plus the
                                        // name built above, matching the offline folder's layout.
                                        b.c.b.o.h ref = b.c.b.o.b_2.c().b().a("editedVerses/"+childNode);
                                        byte[] bytes = newEditedVerse.getBytes();
                                        Helpers.checkArgument(bytes != null, "bytes cannot be null");
                                        z<g0.b_2> uploadTask = new g0(ref, null, bytes);
                                        uploadTask.i();
                                        // Both callbacks registered here only write to the log.
                                        // The verse file saved above stays in place either way.
                                        uploadTask.a_6(new b.c.a.a.k.e() {
                                            @Override
                                            public void a(Exception e) {
                                                Log.e("edit ", "file not uploaded "+e.toString());
                                            }
                                        });
                                        uploadTask.a_7(new b.c.a.a.k.f<g0.b_2>() {
                                            @Override
                                            public void a(g0.b_2 taskSnapshot) {
                                                Log.e("edit ", "file uploaded ");
                                            }
                                        });
                                    }
                                }.start();
                            }else{
                                // When offline, the edit goes to files/editedVerses under the same
                                // name. onCreate finds these files on a later start with a network
                                // and hands them to VerseUploader.
                                File dir = new File(getFilesDir() + "/editedVerses/");
                                if(!dir.exists()) dir.mkdirs();
                                FileOutputStream fos = null;
                                File file = new File(getFilesDir() + "/editedVerses/"+childNode);
                                try {
                                    fos = new FileOutputStream(file, false);
                                    fos.write(newEditedVerse.getBytes());
                                    fos.flush();
                                    fos.close();
                                    Log.e("edit ", "file not uploaded but saved ");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("edit ", "file not uploaded and not even saved "+e.toString());
                                }
                            }
                        }else{
                            Log.e("edit ", "no edit ");
                        }
                    }
                }.start();
            }
        });

        // Only light mode recolours the dialog; dark mode keeps the layout's own colours.
        if(!darkMode){
            editLin.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            editText.setTextColor(getResources().getColor(R.color.blackText));
            cancelBtn.setTextColor(getResources().getColor(R.color.blackText));
            saveBtn.setTextColor(getResources().getColor(R.color.blackText));
        }
        editVerseDialog.show();
    }

    /**
     * From API level M the text is offered with ACTION_PROCESS_TEXT, and before that with
     * ACTION_SEND. The first activity whose package name contains the translator's id is started. If
     * none match, a dialog offers its store page.
     */
    public final void sendToTranslator(String data) {
        // The intent has no component at first. It is only used to ask which activities accept it,
        // and the matching one is set on it afterwards.
        Intent intent2 = new Intent();
        intent2.setType("text/plain");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent2.setAction(Intent.ACTION_PROCESS_TEXT);
            intent2.putExtra(Intent.EXTRA_PROCESS_TEXT, data);
        } else {
            intent2.setAction(Intent.ACTION_SEND);
            intent2.putExtra(Intent.EXTRA_TEXT, data);
        }
        PackageManager pm2 = getPackageManager();
        boolean isTranslatorIntalled = false;
        List<ResolveInfo> appList2 = pm2.queryIntentActivities(intent2, 0);
        for (ResolveInfo resInfo : appList2) {
            // The package name is tested with contains, not equality, and the loop stops at the
            // first match.
            if (resInfo.activityInfo.packageName.contains("com.google.android.apps.translate")) {
                intent2.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                isTranslatorIntalled = true;
                startActivity(intent2);
                break;
            }
        }
        if (!isTranslatorIntalled) {
            AlertDialog.Builder builder;
            // The dialog theme follows the current dark-mode flag.
            if(darkMode){
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dark_Dialog));
            }else{
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Light_Dialog));
            }
            builder.setTitle(getResources().getString(R.string.goo_tra_not_fnd_txt));
            builder.setMessage(getResources().getString(R.string.install_now_txt));
            builder.setPositiveButton(getResources().getString(R.string.yes_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + "com.google.android.apps.translate"));
                    startActivity(intent);
                    // Both buttons close the dialog through the field, which is assigned from
                    // builder.create before show, so it is set whenever a button can be pressed.
                    translateInstallDialog.dismiss();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no_txt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    translateInstallDialog.dismiss();
                }
            });
            translateInstallDialog = builder.create();
            translateInstallDialog.show();
        }
    }

    /**
     * openVeda resets the read-aloud position and sets the content title from veda i in the
     * current language. It then unzips or loads currentVeda. Callers must set currentVeda to match
     * i first, because the path and flag come from currentVeda, not from i.
     */
    public void openVeda(int i) {
        currentVerseIndex = 0;

        if (currentLanguage.equals(languages[0]))
            titleView.setText(getResources().getStringArray(R.array.veda_english_0)[i]);
        if (currentLanguage.equals(languages[1]))
            titleView.setText(getResources().getStringArray(R.array.veda_hindi_1)[i]);
        if (currentLanguage.equals(languages[2]))
            titleView.setText(getResources().getStringArray(R.array.veda_sanskrit_2)[i]);

        String unZipVeda = "unZip"+currentVeda;
        SharedPreferences pref2 = getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String unZipStatus = pref2.getString(unZipVeda, notDoneFlag);
        // The first open of a veda runs UnzipTask, which calls loadVerses itself when it finishes;
        // later opens load at once.
        if(unZipStatus.equals(notDoneFlag)){
            UnzipTask unzipTask = new UnzipTask();
            unzipTask.execute("");
        }else{
            loadVerses();
        }
    }

    /**
     * Extracts assets/<veda>.zip into files/Veda/, then marks the veda unzipped if that finished,
     * tells AppWidget to refresh and loads the verses. The flag key is fixed when the task is built, so it names
     * the veda selected at that moment. The loading dialog cannot be closed by back or by touching
     * outside it.
     */
    @SuppressLint("StaticFieldLeak")
    public class UnzipTask extends AsyncTask<String,String,String> {
        /**
         * The key is built when the task object is made, so switching veda later does not change
         * which flag is written.
         */
        public String unZipVeda = "unZip"+ currentVeda;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This shares the loadingDialog field with VerseOpenTask, so a newer loading dialog
            // replaces the reference to the older one.
            loadingDialog = new Dialog(MainActivity.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading_dialog);
            loadingDialog.setCancelable(false);
            ImageView loadingImage =  loadingDialog.findViewById(R.id.imageView);
            TextView loadingText = loadingDialog.findViewById(R.id.textView);
            loadingText.setVisibility(View.VISIBLE);
            loadingImage.setBackgroundResource(R.drawable.loading_om_anim);
            Window window = loadingDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);
            loadingDialog.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the dialog's content visible.
            Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
            loadingDialog.show();
            // The cast works because loading_om_anim is set as the background just above; starting
            // it runs the frame animation while the archive is unpacked.
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();// Start the animation.
            frameAnimation.start();
        }
        @Override
        public String doInBackground(String... strings) {
            // The Veda folder is created first; mkdirs leaves an existing folder as it is.
            File dir = new File(getFilesDir(), "/Veda");
            dir.mkdirs();
            try {
                // The asset archive <veda>.zip, the target folder files/Veda/ and the veda name
                // are handed to Helpers.unzip. Success returns doneFlag, and an IOException leads
                // to null.
                Helpers.unzip(getAssets().open(currentVeda + ".zip"), getFilesDir().getAbsolutePath() + "/Veda/", currentVeda);
                return doneFlag;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public void onPostExecute(String s) {
            SharedPreferences pref2 = getSharedPreferences("one_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref2.edit();
            // The flag is set only when extraction finished, so a failed one is tried again on the
            // next open.
            if (s != null) editor.putString(unZipVeda, doneFlag);
            editor.apply();
            // The widget is told to refresh with action "ActionShareRefresh" once a veda has been
            // unpacked.
            Intent intent = new Intent(MainActivity.this, AppWidget.class);
            intent.setAction("ActionShareRefresh");
            sendBroadcast(intent);
            // The verses are loaded even after a failed extraction, and the loading dialog closes
            // only after loadVerses has been called.
            loadVerses();
            loadingDialog.dismiss();
        }
    }

    /**
     * showTranslations shows verse n, file n+1, in all three languages of the open veda, one after
     * another with blank lines between. Files that cannot be read are left out.
     */
    public void showTranslations(int n) {
        String val = "";
        StringBuilder translations = new StringBuilder();
        int n2 = n+1;
        // i2 runs from 2 down to 0, so the order is sanskrit, then hindi, then english.
        for (int i2 = 2; i2 >= 0; i2--) {
            try (FileInputStream fis = new FileInputStream(getFilesDir() + "/Veda/"+currentVeda+"/"+languages[i2]+"/"+(n2)+".txt")) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bReader = new BufferedReader(isr);
                val = bReader.readLine();
                translations.append("\n\n");
                translations.append(Html.fromHtml(val));
            } catch (IOException e) { e.printStackTrace();}
        }

        final Dialog transDialogue = new Dialog(MainActivity.this);
        transDialogue.setContentView(R.layout.translations_dialog);
        Window window = transDialogue.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);

        ScrollView transScr = transDialogue.findViewById(R.id.transScr);
        TextView translationsField = transDialogue.findViewById(R.id.translations);

        // Each part is preceded by "\n\n". Dropping the first two characters removes the leading
        // pair, so "\n\nA\n\nB" becomes "A\n\nB".
        String translationString = translations.substring(2);
        translationsField.setText(translationString);

        //set the background and text colors
        if(!darkMode){
            transScr.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            translationsField.setTextColor(getResources().getColor(R.color.blackText));
        }
        transDialogue.show();
    }

    /**
     * onResume redraws the home view on every return and whenever dark mode or language changes.
     * That covers a new quote, titles and veda names in the current language, colours, and
     * keep-screen-on. Several handlers call it directly for this refresh.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        super.onResume();

        TextView mainTitle = findViewById(R.id.titleMain);
        TextView randomQ = findViewById(R.id.randomQ);
        TextView randomQtitle = findViewById(R.id.randomQtitle);
        LinearLayout mainBack = findViewById(R.id.main_back_lin);
        Random r = new Random();
        // A random veda index from 0 to 3 chooses which veda the quote comes from.
        int r1 = r.nextInt(4);
        showRandomQuote(r1);

        if (currentLanguage.equals(languages[0])) {
            mainTitle.setText(getResources().getStringArray(R.array.veda_title)[0]);
            for (int i = 0; i < 4; i++) vedaViews[i].setText(getResources().getStringArray(R.array.veda_english_0)[i]);
        }
        if (currentLanguage.equals(languages[1])) {
            mainTitle.setText(getResources().getStringArray(R.array.veda_title)[1]);
            for (int i = 0; i < 4; i++) vedaViews[i].setText(getResources().getStringArray(R.array.veda_hindi_1)[i]);
        }
        if (currentLanguage.equals(languages[2])) {
            mainTitle.setText(getResources().getStringArray(R.array.veda_title)[2]);
            for (int i = 0; i < 4; i++) vedaViews[i].setText(getResources().getStringArray(R.array.veda_sanskrit_2)[i]);
        }

        SharedPreferences pref4 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The flag is read back from the preferences, so a change saved anywhere is applied here.
        darkMode = pref4.getBoolean("dark_mode", false);
        if(!darkMode){
            mainBack.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            vedaViews[0].setTextColor(getResources().getColor(R.color.blackText));
            vedaViews[1].setTextColor(getResources().getColor(R.color.blackText));
            vedaViews[2].setTextColor(getResources().getColor(R.color.blackText));
            vedaViews[3].setTextColor(getResources().getColor(R.color.blackText));
            randomQtitle.setTextColor(getResources().getColor(R.color.blackText));
            randomQ.setTextColor(getResources().getColor(R.color.blackText));
            darkModeButton.setImageResource(R.drawable.ic_moon_24dp);
        }else{
            mainBack.setBackgroundColor(getResources().getColor(R.color.bgGray));
            vedaViews[0].setTextColor(getResources().getColor(R.color.whitishText));
            vedaViews[1].setTextColor(getResources().getColor(R.color.whitishText));
            vedaViews[2].setTextColor(getResources().getColor(R.color.whitishText));
            vedaViews[3].setTextColor(getResources().getColor(R.color.whitishText));
            randomQtitle.setTextColor(getResources().getColor(R.color.whitishText));
            randomQ.setTextColor(getResources().getColor(R.color.whitishText));
            darkModeButton.setImageResource(R.drawable.ic_bright_black_24dp);
        }
        // keepScreenOn is set on the content layout, so it takes effect while that layout is on
        // screen.
        if (screenOn) {
            contentLayout.setKeepScreenOn(true);
        }else{
            contentLayout.setKeepScreenOn(false);
        }
    }

    /**
     * Speech is stopped and its bar hidden whenever the screen stops being visible.
     */
    @Override
    public void onStop() {
        if (speech != null) {
            try {
                speech.stop();
                speech.shutdown();
                ttsLayout.setVisibility(View.GONE);
            } catch (Exception e)  {e.printStackTrace();}
        }
        super.onStop();
    }

    /**
     * showIndexDialog builds a bottom dialog from files/Veda/<veda>/<language>/000index.txt, read
     * as XML. The element children of the root are listed by their title attributes. Tapping an
     * entry with children replaces the list with those children and appends the title to the
     * header, down to three levels. An entry without children opens a VerseOpenTask with its
     * "line" attribute. A file that cannot be read or parsed prints a stack trace and shows no
     * dialog.
     */
    @SuppressLint("SetTextI18n")
    public final void showIndexDialog() {
        final Dialog indexDialog = new Dialog(MainActivity.this);
        indexDialog.setContentView(R.layout.index_dialog);
        Window window = indexDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        final LinearLayout indexLin = indexDialog.findViewById(R.id.indexLin);
        final TextView indexTitle = indexDialog.findViewById(R.id.indexTitle);
        // The header starts as the open veda's title in upper case followed by " :".
        indexTitle.setText(titleView.getText().toString().toUpperCase()+" :");
        String path = getFilesDir() + "/Veda/"+currentVeda+"/"+currentLanguage+"/000index.txt";

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new File(path));
            org.w3c.dom.Element rootElement = doc.getDocumentElement();
            // The array has a slot for every child node, text nodes included, so t[ii] lines up
            // with child ii and only element slots are filled.
            final TextView[] t = new TextView[(rootElement.getChildNodes()).getLength()];
            for (int ii = 0; ii < rootElement.getChildNodes().getLength(); ii++) {
                Node node = rootElement.getChildNodes().item(ii);
                if (node instanceof org.w3c.dom.Element) {
                    final org.w3c.dom.Element line = (org.w3c.dom.Element) node;
                    t[ii] = new TextView(this);
                    t[ii].setText(line.getAttribute("title"));
                    t[ii].setPadding(15, 15, 15, 15);
                    t[ii].setTextSize(23f);
                    if(darkMode){
                        t[ii].setTextColor(getResources().getColor(R.color.whitishText));
                    } else{
                        t[ii].setTextColor(getResources().getColor(R.color.blackText));
                    }
                    t[ii].setOnClickListener(new View.OnClickListener() {
                        @SuppressLint({"WrongConstant", "SetTextI18n"})
                        @Override
                        public void onClick(View v) {
                            // hasChildNodes decides between drilling down and opening a verse.
                            if (line.hasChildNodes()) {
                                // Each level appends its title, so after two taps the header reads
                                // like "TITLE : A : B :".
                                indexTitle.setText(indexTitle.getText().toString() + " " + line.getAttribute("title") + " :");
                                indexLin.removeAllViews();
                                final TextView[] t2 = new TextView[line.getChildNodes().getLength()];
                                for (int ii2 = 0; ii2 < line.getChildNodes().getLength(); ii2++) {
                                    Node node2 = line.getChildNodes().item(ii2);
                                    if (node2 instanceof org.w3c.dom.Element) {
                                        final org.w3c.dom.Element line2 = (org.w3c.dom.Element) node2;
                                        t2[ii2] = new TextView(MainActivity.this);
                                        t2[ii2].setText(line2.getAttribute("title"));
                                        t2[ii2].setPadding(15, 15, 15, 15);
                                        t2[ii2].setTextSize(23f);
                                        if(darkMode){
                                            t2[ii2].setTextColor(getResources().getColor(R.color.whitishText));
                                        } else{
                                            t2[ii2].setTextColor(getResources().getColor(R.color.blackText));
                                        }
                                        t2[ii2].setOnClickListener(new View.OnClickListener() {
                                            @SuppressLint({"WrongConstant", "SetTextI18n"})
                                            @Override
                                            public void onClick(View v) {
                                                if (line2.hasChildNodes()) {
                                                    indexTitle.setText(indexTitle.getText().toString() + " " + line2.getAttribute("title") + " :");
                                                    indexLin.removeAllViews();
                                                    final TextView[] t3 = new TextView[line2.getChildNodes().getLength()];
                                                    for (int ii3 = 0; ii3 < line2.getChildNodes().getLength(); ii3++) {
                                                        Node node3 = line2.getChildNodes().item(ii3);
                                                        if (node3 instanceof org.w3c.dom.Element) {
                                                            final org.w3c.dom.Element line3 = (org.w3c.dom.Element) node3;
                                                            t3[ii3] = new TextView(MainActivity.this);
                                                            t3[ii3].setText(line3.getAttribute("title"));
                                                            t3[ii3].setPadding(15, 15, 15, 15);
                                                            t3[ii3].setTextSize(23f);
                                                            if(darkMode){
                                                                t3[ii3].setTextColor(getResources().getColor(R.color.whitishText));
                                                            } else{
                                                                t3[ii3].setTextColor(getResources().getColor(R.color.blackText));
                                                            }
                                                            t3[ii3].setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Third-level entries always open a verse; there is
                                                                    // no fourth level.
                                                                    VerseOpenTask verseOpenTask = new VerseOpenTask(line3.getAttribute("line"));
                                                                    verseOpenTask.execute();
                                                                    indexDialog.dismiss();
                                                                }
                                                            });
                                                            indexLin.addView(t3[ii3]);
                                                        }
                                                    }
                                                } else {
                                                    VerseOpenTask verseOpenTask = new VerseOpenTask(line2.getAttribute("line"));
                                                    verseOpenTask.execute();
                                                    indexDialog.dismiss();
                                                }
                                            }
                                        });
                                        indexLin.addView(t2[ii2]);
                                    }
                                }
                            } else {
                                VerseOpenTask verseOpenTask = new VerseOpenTask(line.getAttribute("line"));
                                verseOpenTask.execute();
                                indexDialog.dismiss();
                            }
                        }
                    });
                    indexLin.addView(t[ii]);
                }
            }
            if(!darkMode){
                indexLin.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            }
            indexDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * VerseOpenTask shows the loading dialog, waits in the background for loadTask to leave
     * RUNNING, and then scrolls so the verse with the given 1-based number is at the top. If
     * loadTask has already finished, the wait ends at once.
     */
    @SuppressLint("StaticFieldLeak")
    public class VerseOpenTask extends AsyncTask<String,String,String> {
        public String line;
        /**
         * line is a 1-based verse number given as text, taken from an index entry's "line"
         * attribute or from the widget.
         */
        public VerseOpenTask(String line){ this.line = line; }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new Dialog(MainActivity.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.loading_dialog);
            loadingDialog.setCancelable(false);
            ImageView loadingImage =  loadingDialog.findViewById(R.id.imageView);
            loadingImage.setBackgroundResource(R.drawable.loading_om_anim);
            Window window = loadingDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            window.setAttributes(wlp);
            loadingDialog.setCanceledOnTouchOutside(false);
            Objects.requireNonNull(loadingDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
            loadingDialog.show();
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();// Start the animation.
            frameAnimation.start();
        }
        @Override
        public String doInBackground(String... strings) {
            // wait for loadTask to finish
            while (loadTask.getStatus() == AsyncTask.Status.RUNNING){}
            return null;
        }
        @Override
        public void onPostExecute(String result) {
            loadingDialog.dismiss();
            recyclerView.stopScroll();
            // A line of "45" scrolls to list position 44, which holds file 45.txt.
            layoutManager.scrollToPositionWithOffset(Integer.parseInt(line)-1, 0);
        }
    }

    /**
     * speakVerse reads the verse at position v aloud and moves on to the next verse each time one
     * ends. It first removes the colour span from the previous verse and releases the old engine,
     * shows the control bar, and builds a new TextToSpeech. All the setup and the speak call wait
     * for that engine's onInit.
     */
    public void speakVerse(int v){
        // For example, when verse 5 ends and speakVerse(6) runs, verse 5's span is removed here
        // while currentVerseIndex still holds 5.
        if (speech != null) {
            try {
                if(darkMode){
                    verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#28FCE7\">", ""));
                    verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                }else{
                    verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#008577\">", ""));
                    verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        verseAdapter.notifyItemChanged(currentVerseIndex);
                    }
                });
                speech.stop();
                speech.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ttsLayout.setVisibility(View.VISIBLE);
        // Each verse gets a fresh engine, because the previous one has just been shut down.
        speech = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result;
                    // English uses the "en" locale; hindi and sanskrit both use "hi".
                    if (currentLanguage.equals(languages[0]))
                        result = speech.setLanguage(new Locale("en"));
                    else
                        result = speech.setLanguage(new Locale("hi"));
                    // If the engine lacks the language, a toast is shown and nothing is spoken.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(MainActivity.this, "Language not present", Toast.LENGTH_SHORT).show();
                    } else {
                        // Speech runs slightly slower and lower than the engine default of 1.0.
                        speech.setSpeechRate(.745f);
                        speech.setPitch(.95f);
                        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                                ttsLayout.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onDone(String utteranceId) {
                                try {
                                    // Finishing one verse starts the next, so playback goes on
                                    // until a stop, a back press, onStop, or the end of the list.
                                    speakVerse(currentVerseIndex + 1);
                                } catch (Exception e) {
                                    // If starting the next verse throws, the current verse loses
                                    // its span, the engine is released, and the bar is hidden on
                                    // the UI thread.
                                    if(darkMode){
                                        verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#28FCE7\">", ""));
                                        verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                                    }else{
                                        verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("<span style=\"color:#008577\">", ""));
                                        verses.set(currentVerseIndex, verses.get(currentVerseIndex).replace("</span>", ""));
                                    }
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            verseAdapter.notifyItemChanged(currentVerseIndex);
                                        }
                                    });
                                    speech.stop();
                                    speech.shutdown();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            ttsLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onError(String utteranceId) {
                                log("tts error");
                            }
                        });
                        // The index moves to v only after the engine is ready, so the stop and
                        // next buttons act on the old verse until then.
                        currentVerseIndex = v;
                        try {
                            // The utterance id is the position as text, and strong tags are
                            // removed so they are not spoken.
                            speech.speak(verses.get(currentVerseIndex).replace("<strong>", "").replace("</strong>", ""), TextToSpeech.QUEUE_ADD, null, String.valueOf(currentVerseIndex));
                            if(darkMode){
                                // The spoken verse is wrapped in a span of the mode's colour, and
                                // the later removals strip the same tag.
                                verses.set(currentVerseIndex, "<span style=\"color:#28FCE7\">"+verses.get(currentVerseIndex)+"</span>");
                            }else{
                                verses.set(currentVerseIndex, "<span style=\"color:#008577\">"+verses.get(currentVerseIndex)+"</span>");
                            }
                            verseAdapter.notifyItemChanged(currentVerseIndex);
                        } catch (Exception e) {
                            // When v is past the last verse, get throws. v-1 is the verse that
                            // just finished, so its span is removed and speech ends. For a list of
                            // 200, speakVerse(200) clears position 199 and hides the bar.
                            if(darkMode){
                                verses.set(currentVerseIndex-1, verses.get(currentVerseIndex-1).replace("<span style=\"color:#28FCE7\">", ""));
                                verses.set(currentVerseIndex-1, verses.get(currentVerseIndex-1).replace("</span>", ""));
                            }else{
                                verses.set(currentVerseIndex-1, verses.get(currentVerseIndex-1).replace("<span style=\"color:#008577\">", ""));
                                verses.set(currentVerseIndex-1, verses.get(currentVerseIndex-1).replace("</span>", ""));
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    verseAdapter.notifyItemChanged(currentVerseIndex-1);
                                }
                            });
                            speech.stop();
                            speech.shutdown();
                            ttsLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(getBaseContext(), "TTS Engine Initialization Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This static method and the three after it only forward their arguments to the matching
     * instance methods of the given activity.
     */
    public static void openIndex(MainActivity mainActivity){
        mainActivity.showIndexDialog();
    }

    public static void logMessage(MainActivity mainActivity, String s) {
        mainActivity.log(s);
    }

    public static void applyHighlight(MainActivity mainActivity, String s, TextView textView) {
        mainActivity.toggleHighlight(s, textView);
    }

    public static void translateVerse(MainActivity mainActivity, String s) {
        mainActivity.sendToTranslator(s);
    }

    /**
     * showVerseOptions opens the options layer for the verse at position i. It shows a short
     * plain-text preview, fades the layer in, and binds each action to two views, a button and its
     * label, both handled by the same kind of listener. Tapping the layer's own background is
     * handed to HideLayoutListener.
     */
    public static void showVerseOptions(final MainActivity mainActivity, final View view, int i){
        TextView text = mainActivity.findViewById(R.id.verseShorts);
        // Markup is removed with Html.fromHtml, and the replace calls remove any strong tags that
        // are still left as text.
        String plainVerse =  Html.fromHtml(mainActivity.verses.get(i)).toString().replace("</strong>","").replace("<strong>","");
        // The highlight key is "HiLi_" plus the list position, for example "HiLi_7" for the eighth
        // verse.
        final String highlightKey = "HiLi_"+i;
        // A 250-character verse shows characters 0..98, then " ........ ", then the last 99
        // characters, starting at index 151. Verses of 200 characters or fewer are shown whole.
        if (plainVerse.length()>200) {
            text.setText(plainVerse.substring(0,99)+" ........ "+plainVerse.substring(plainVerse.length()-99));
        } else {
            text.setText(plainVerse);
        }
        final LinearLayout optionsLayout = mainActivity.findViewById(R.id.optionsLin);
        optionsLayout.setAnimation(mainActivity.fadeAnimation);
        optionsLayout.setVisibility(View.VISIBLE);
        optionsLayout.setOnClickListener(new HideLayoutListener(mainActivity, optionsLayout));

        // Each action has two clickable views, and each pair gets two listener objects built from
        // the same arguments.
        mainActivity.findViewById(R.id.highlightingButton7).setOnClickListener(new HighlightListener(mainActivity, highlightKey, view, optionsLayout));

        mainActivity.findViewById(R.id.highlight).setOnClickListener(new HighlightListener2(mainActivity, highlightKey, view, optionsLayout));

        mainActivity.findViewById(R.id.translationButton8).setOnClickListener(new TranslationsListener(mainActivity, i, optionsLayout));
        mainActivity.findViewById(R.id.translation).setOnClickListener(new TranslationsListener2(mainActivity, i, optionsLayout));

        mainActivity.findViewById(R.id.speakit).setOnClickListener(new SpeakListener(mainActivity, i, optionsLayout));
        mainActivity.findViewById(R.id.speak_upButton3).setOnClickListener(new SpeakListener2(mainActivity, i, optionsLayout));

        mainActivity.findViewById(R.id.shareButton).setOnClickListener(new ShareListener(mainActivity, plainVerse, optionsLayout));
        mainActivity.findViewById(R.id.share).setOnClickListener(new ShareListener2(mainActivity, plainVerse, optionsLayout));

        mainActivity.findViewById(R.id.copyButton5).setOnClickListener(new CopyListener(mainActivity, plainVerse, optionsLayout));
        mainActivity.findViewById(R.id.copy).setOnClickListener(new CopyListener2(mainActivity, plainVerse, optionsLayout));

        mainActivity.findViewById(R.id.editButton2).setOnClickListener(new EditListener(mainActivity, i, optionsLayout));
        mainActivity.findViewById(R.id.edit).setOnClickListener(new EditListener2(mainActivity, i, optionsLayout));

        mainActivity.findViewById(R.id.g_translateButton6).setOnClickListener(new TranslateListener(mainActivity, plainVerse, optionsLayout));
        mainActivity.findViewById(R.id.g_translate).setOnClickListener(new TranslateListener2(mainActivity, plainVerse, optionsLayout));

    }

    /**
     * chooseLanguage offers the names in R.array.languages in a themed dialog. Picking one saves
     * it as "language" in settings, sets currentLanguage and refreshes the home view through
     * onResume.
     */
    public void chooseLanguage() {
        AlertDialog.Builder builder;
        if(darkMode){
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dark_Dialog));
        }else{
            builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Light_Dialog));
        }
        builder.setTitle(getResources().getString(R.string.select_lang));
        String[] items;
        items = getResources().getStringArray(R.array.languages);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences pref = MainActivity.this.getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Item positions 0, 1 and 2 map to languages[0], [1] and [2], so R.array.languages
                // must list them in that order.
                switch (which) {
                    case 0:
                        editor.putString("language", languages[0]);
                        editor.apply();
                        currentLanguage = languages[0];
                        break;
                    case 1:
                        editor.putString("language", languages[1]);
                        editor.apply();
                        currentLanguage = languages[1];
                        break;
                    case 2:
                        editor.putString("language", languages[2]);
                        editor.apply();
                        currentLanguage = languages[2];
                        break;
                }
                onResume();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /** The callbacks of a tap and a long press on a verse row, at its list position. */
    public interface ItemTapListener extends RecyclerTouchListener.TapListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * setupRecycler creates the adapter over the shared verses list and a vertical
     * LinearLayoutManager. A tap or a long press on a row gives a haptic tick and opens the
     * options for that position.
     */
    public void setupRecycler(){
        recyclerView = findViewById(R.id.recyV);
        verseAdapter = new VerseAdapter(this, verses);
        recyclerView.setAdapter(verseAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerTouchListener recyclerTouchListener = new RecyclerTouchListener(this, recyclerView, new ItemTapListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                showVerseOptions(MainActivity.this, view, position);
            }
            @Override
            public void onItemLongClick(View view, int position) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                showVerseOptions(MainActivity.this, view, position);
            }
        });
        recyclerView.addOnItemTouchListener(recyclerTouchListener);
    }

    /**
     * showMenu builds the settings menu dialog with a random header image from the Images assets.
     * Its entries cover keep-screen-on, dark mode, language, store rating, sharing the app, widget
     * settings and outside web pages. The texts and icons are turned dark only in light mode.
     */
    public void showMenu(){// menu dialogue
        final Dialog menuDialog = new Dialog(MainActivity.this);
        menuDialog.setContentView(R.layout.menu_dialoge);
        Window window = menuDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
        Switch screenOnToggle = menuDialog.findViewById(R.id.switch_screenOn);
        LinearLayout menuBack = menuDialog.findViewById(R.id.menuLin);

        TextView screenON = menuDialog.findViewById(R.id.screen_on);
        TextView darkModeText = menuDialog.findViewById(R.id.dark_mode);
        TextView lang_select = menuDialog.findViewById(R.id.lang_select);
        TextView rate = menuDialog.findViewById(R.id.rate);
        TextView share = menuDialog.findViewById(R.id.share);
        TextView donate = menuDialog.findViewById(R.id.donate);
        TextView w_settings = menuDialog.findViewById(R.id.w_settings);
        TextView pivacy = menuDialog.findViewById(R.id.privacy);

        ImageView icScreenOn = menuDialog.findViewById(R.id.ic_screen_on);
        ImageView icDarkMode = menuDialog.findViewById(R.id.ic_dark_mode);
        ImageView icLang = menuDialog.findViewById(R.id.ic_lang);
        ImageView icRate = menuDialog.findViewById(R.id.ic_rate);
        ImageView icShare = menuDialog.findViewById(R.id.ic_share);
        ImageView icDonate = menuDialog.findViewById(R.id.ic_donate);
        ImageView icPrivacy = menuDialog.findViewById(R.id.ic_privacy);
        ImageView icWSettings = menuDialog.findViewById(R.id.ic_w_settings);
        ImageView om = menuDialog.findViewById(R.id.imageViewOm);

        TextView upnshadU = menuDialog.findViewById(R.id.upanishad);
        TextView bd = menuDialog.findViewById(R.id.textViewBD);

        View topImg = menuDialog.findViewById(R.id.imageTop);
        Drawable draw = null;
        Random random = new Random();
        int val;
        try {
            // An image is chosen at random from the file names in the Images assets folder.
            String[] assets = Objects.requireNonNull(getAssets().list("Images"));
            val = random.nextInt(assets.length);
            draw = Drawable.createFromStream(getAssets().open("Images/" + Objects.requireNonNull(getAssets().list("Images"))[val]),  null);
        }catch (IOException e) {
            e.printStackTrace();
        }
        // If the image cannot be read, draw is still null and the header is left without a
        // background.
        topImg.setBackground(draw);

        // The Om image and the text below it open the same web page.
        om.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://publisher.example/"));
                startActivity(intent);
            }
        });
        bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://publisher.example/"));
                startActivity(intent);
            }
        });

        // The launcher activities are searched for a package whose name contains the companion
        // app's id. The first match is started; if none is found, that app's store page opens
        // instead.
        upnshadU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = false;
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> appList = pm.queryIntentActivities(mainIntent, 0);
                for (ResolveInfo resInfo : appList) {
                    if (resInfo.activityInfo.packageName.contains("com.dorvovex.upanishad")) {
                        mainIntent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                        success = true;
                        startActivity(mainIntent);
                        menuDialog.dismiss();
                        break;
                    }
                }
                if (!success) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + "com.dorvovex.upanishad"));
                    startActivity(intent);
                }
            }
        });

        // The switch saves screen_on, updates the static flag, and applies keep-screen-on to the
        // content layout at once without waiting for onResume.
        screenOnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref5 = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor5 = pref5.edit();
                if (screenOnToggle.isChecked()) {
                    editor5.putBoolean("screen_on",true);
                    editor5.apply();
                    screenOn = true;
                }else{
                    editor5.putBoolean("screen_on",false);
                    editor5.apply();
                    screenOn = false;
                }
                contentLayout.setKeepScreenOn(screenOn);
            }
        });

        // This does the same as the home view's dark-mode button, but closes the menu before
        // onResume recolours the screen.
        darkModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref3 = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = pref3.edit();
                if(!darkMode){
                    darkMode = true;
                    editor3.putBoolean("dark_mode", darkMode);
                    editor3.apply();
                }else{
                    darkMode = false;
                    editor3.putBoolean("dark_mode",darkMode);
                    editor3.apply();
                }
                menuDialog.dismiss();
                onResume();
            }
        });
        // The language dialog is shown before the menu is dismissed, so both run one after the
        // other on the UI thread.
        lang_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage();
                menuDialog.dismiss();
            }
        });

        // This opens the store page for this app's own package.
        rate.setOnClickListener(new View.OnClickListener() {// rate us - playstore
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dorvovex.veda"));
                startActivity(intent);
                menuDialog.dismiss();
            }
        });
        // This shares the fixed share_text string as plain text with a chooser-free send intent.
        share.setOnClickListener(new View.OnClickListener() {// share app
            @Override
            public void onClick(View v) {
                String shareText = getResources().getString(R.string.share_text);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                menuDialog.dismiss();
            }
        });
        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://publisher.example/donate/"));
                startActivity(intent);
                menuDialog.dismiss();
            }
        });

        // The "FromMain" action lets WidgetSettings tell it was opened from this menu.
        w_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WidgetSettings.class);
                intent.setAction("FromMain");
                startActivity(intent);
                menuDialog.dismiss();
            }
        });

        pivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://publisher.example/privacy-policy/"));
                startActivity(intent);
                menuDialog.dismiss();
            }
        });

        //set the background and text colors
        if(!darkMode){
            // In light mode each text and icon is set to blackText, and the dark-mode entry shows
            // the moon icon with its dark_mode label.
            menuBack.setBackgroundColor(getResources().getColor(R.color.bgWhite));
            w_settings.setTextColor(getResources().getColor(R.color.blackText));
            pivacy.setTextColor(getResources().getColor(R.color.blackText));
            rate.setTextColor(getResources().getColor(R.color.blackText));
            donate.setTextColor(getResources().getColor(R.color.blackText));
            lang_select.setTextColor(getResources().getColor(R.color.blackText));
            share.setTextColor(getResources().getColor(R.color.blackText));
            screenON.setTextColor(getResources().getColor(R.color.blackText));
            icScreenOn.setColorFilter(getResources().getColor(R.color.blackText));
            icLang.setColorFilter(getResources().getColor(R.color.blackText));
            icRate.setColorFilter(getResources().getColor(R.color.blackText));
            icShare.setColorFilter(getResources().getColor(R.color.blackText));
            icDonate.setColorFilter(getResources().getColor(R.color.blackText));
            icWSettings.setColorFilter(getResources().getColor(R.color.blackText));
            icPrivacy.setColorFilter(getResources().getColor(R.color.blackText));

            darkModeText.setTextColor(getResources().getColor(R.color.blackText));
            icDarkMode.setImageResource(R.drawable.ic_moon_24dp);
            icDarkMode.setColorFilter(getResources().getColor(R.color.blackText));
            darkModeText.setText(getResources().getString(R.string.dark_mode));
        }
        // The switch shows the current keep-screen-on state each time the menu opens.
        screenOnToggle.setChecked(screenOn);
        menuDialog.show();
    }

}
