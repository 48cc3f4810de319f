/*
 * Runs a home-screen widget that shows verses in a stack view and reacts to its own button clicks.
 * onUpdate gives each instance its stack adapter and a broadcast back to this class for every
 * button. onReceive turns each such action into a change of the shared "count" preference, an
 * activity launch or a change of which controls are visible. The look is rebuilt from the
 * "settings" and "shareVerse" preferences on every broadcast. The verse count comes from a small
 * text file under the app's files directory, which getVerseCount reads to wrap the position at
 * either end.
 */
package com.dorvovex.veda;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {

    /**
     * Indexed by position. Index 1 is the default widget language wherever "wlanguage" is unset,
     * and each value is also a folder name in the verse-count path.
     */
    public String languages[] = new String[]{"english", "hindi", "sanskrit"};
    /**
     * Indexed by the "selected_veda" preference, so only values 0 to 3 name a folder. Each value
     * is a folder name under files/Veda.
     */
    public String vedas[] = new String[]{"rigveda", "yajurveda", "samaveda", "atharvaveda"};

    public AppWidget() {
        super();
    }

    /**
     * Returns the number stored in the first line of the count file for the chosen collection and
     * the widget language. It returns 0 when the file can't be opened, is empty, doesn't start
     * with a plain integer, or vedaVal is outside 0 to 3. Both navigation branches of onReceive
     * rely on this to find the last index.
     */
    public int getVerseCount(Context context, int vedaVal) {
        int verseCount = 0;
        SharedPreferences settingsPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String language = settingsPreferences.getString("wlanguage", languages[1]);
        // Example: vedaVal 2 with "wlanguage" unset gives
        // filesDir/Veda/samaveda/hindi/000count.txt. Indexing vedas happens inside the
        // try-with-resources header, so a bad index is caught below like a missing file.
        try (FileInputStream fp = new FileInputStream(context.getFilesDir() + "/Veda/" + vedas[vedaVal] + "/" + language + "/000count.txt")) {
            BufferedReader br = new BufferedReader(new InputStreamReader(fp));
            // Only the first line is read. A null line from an empty file makes parseInt throw,
            // which also ends in 0.
            verseCount = Integer.parseInt(br.readLine());
        } catch (Exception e) {
            // Every failure is only printed, and the initial 0 is returned.
            e.printStackTrace();
        }
        return verseCount;
    }

    /**
     * Runs when the first instance is placed. It resets the verse position through the
     * ActionShareStart branch of onReceive and shows the scrolling hint once per install.
     */
    @Override
    public void onEnabled(Context context) {
        Intent serviceIntent = new Intent(context, AppWidget.class);
        // An explicit broadcast to this class, handled by onReceive, which stores count 0 and
        // refreshes every instance.
        serviceIntent.setAction("ActionShareStart");
        context.sendBroadcast(serviceIntent);
        SharedPreferences sharedPreferences = context.getSharedPreferences("one_time", Context.MODE_PRIVATE);
        String statusOfWidgetInfo = sharedPreferences.getString("statusOfWidgetInfo", "notSet");
        // The "one_time" flag is written right after the toast, so later first-instance placements
        // skip it.
        if (statusOfWidgetInfo.equals("notSet")) {
            Toast.makeText(context, R.string.widget_scroll_dialouge, Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("statusOfWidgetInfo", "set");
            editor.apply();
        }
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Builds the look from the stored settings on every broadcast, then adjusts it per action. The
     * result is always merged into every instance at the end, as a partial update, so the click
     * intents and the stack adapter that onUpdate set stay.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A new RemoteViews is built on every broadcast, so every colour, size and visibility
        // below must be set again each time; only values set here reach the instances.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
        ComponentName thisWidget = new ComponentName(context, AppWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        String RandQuotes = context.getResources().getString(R.string.random_quotes);
        String SimpleRead = context.getResources().getString(R.string.simple_reading);
        SharedPreferences settingsPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The current position in the verse list, shared with the stack view's data and the main
        // activity launch.
        int count = settingsPreferences.getInt("count", 0);
        SharedPreferences shareVersePreferences = context.getSharedPreferences("shareVerse", Context.MODE_PRIVATE);
        // Mode is compared with localized strings. With nothing stored, the random-quotes layout
        // is used.
        String mode = settingsPreferences.getString("mode", RandQuotes);
        String small = context.getResources().getString(R.string.small);
        String medium = context.getResources().getString(R.string.medium);
        String large = context.getResources().getString(R.string.large);
        String w_text_size = settingsPreferences.getString("w_text_size", medium);
        int w_back_color = settingsPreferences.getInt("w_back_color", 0x0F1B1B1B);
        int w_text_color = settingsPreferences.getInt("w_text_color", Color.WHITE);
        views.setInt(R.id.linLayout, "setBackgroundColor", w_back_color);
        views.setInt(R.id.linLayoutB, "setBackgroundColor", w_back_color);
        views.setInt(R.id.listLin, "setBackgroundColor", w_back_color);
        views.setInt(R.id.widget_title, "setTextColor", w_text_color);
        views.setInt(R.id.widget_titleB, "setTextColor", w_text_color);
        views.setImageViewResource(R.id.image_index, R.drawable.ic_menu_24dp);
        views.setImageViewResource(R.id.image_index2, R.drawable.ic_menu_24dp);
        views.setImageViewResource(R.id.image_back, R.drawable.ic_navigate_prev_black_24dp);
        views.setImageViewResource(R.id.image1B, R.drawable.ic_share_24dp);
        views.setImageViewResource(R.id.image2B, R.drawable.ic_settings_24dp);
        views.setImageViewResource(R.id.image_share, R.drawable.ic_share_24dp);
        views.setImageViewResource(R.id.image_g_trans, R.drawable.ic_g_translate_24dp);
        views.setImageViewResource(R.id.image_edit, R.drawable.ic_edit_black_24dp);
        views.setImageViewResource(R.id.image_speak_up, R.drawable.ic_speak_up_black_24dp);
        views.setImageViewResource(R.id.image_speak_off, R.drawable.ic_speak_off_black_24dp);
        views.setImageViewResource(R.id.image_settings, R.drawable.ic_settings_24dp);
        views.setInt(R.id.image_index, "setColorFilter", w_text_color);
        views.setInt(R.id.image_index2, "setColorFilter", w_text_color);
        views.setInt(R.id.image_back, "setColorFilter", w_text_color);
        views.setInt(R.id.image1B, "setColorFilter", w_text_color);
        views.setInt(R.id.image2B, "setColorFilter", w_text_color);
        views.setInt(R.id.image_share, "setColorFilter", w_text_color);
        views.setInt(R.id.image_g_trans, "setColorFilter", w_text_color);
        views.setInt(R.id.image_edit, "setColorFilter", w_text_color);
        views.setInt(R.id.image_speak_up, "setColorFilter", w_text_color);
        views.setInt(R.id.image_speak_off, "setColorFilter", w_text_color);
        views.setInt(R.id.image_settings, "setColorFilter", w_text_color);
        // If the stored size matches none of the three current strings, for instance after a
        // language change, no size call is made and the layout's own size stays.
        if (w_text_size.equals(small)) {
            float fontSize = 14.0f;
            views.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, fontSize);
            views.setTextViewTextSize(R.id.widget_titleB, TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else if (w_text_size.equals(medium)) {
            float fontSize = 16.0f;
            views.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, fontSize);
            views.setTextViewTextSize(R.id.widget_titleB, TypedValue.COMPLEX_UNIT_SP, fontSize);
        } else if (w_text_size.equals(large)) {
            float fontSize = 18.0f;
            views.setTextViewTextSize(R.id.widget_title, TypedValue.COMPLEX_UNIT_SP, fontSize);
            views.setTextViewTextSize(R.id.widget_titleB, TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        // Simple-reading mode shows the first title bar and hides the second. Any other mode shows
        // the second bar, with the title prefixed by "- ".
        if (mode.equals(SimpleRead)) {
            views.setTextViewText(R.id.widget_title, shareVersePreferences.getString("title", ""));
            views.setViewVisibility(R.id.linLayout, View.VISIBLE);
            views.setViewVisibility(R.id.linLayoutB, View.GONE);
        } else {
            views.setTextViewText(R.id.widget_titleB, "- " + shareVersePreferences.getString("title", ""));
            views.setViewVisibility(R.id.linLayout, View.GONE);
            views.setViewVisibility(R.id.linLayoutB, View.VISIBLE);
        }
        // Steps back one verse. At position 0 it wraps to the last verse, n - 1. Example: with 10
        // verses, count 0 becomes 9 and count 4 becomes 3.
        if ("ActionBack".equals(intent.getAction())) {
            if (count > 0) {
                count--;
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putInt("count", count);
                editor.apply();
            } else {
                // When the count file can't be read, n is 0 and -1 is stored. The next
                // LIST_TOUCH_ACTION then turns that into 0.
                int vedaVal = settingsPreferences.getInt("selected_veda", 0);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                int n = getVerseCount(context, vedaVal);
                editor.putInt("count", n - 1);
                editor.apply();
            }
            // This group of visibility calls is the default toolbar state, repeated by most
            // branches. It hides the share, translate, edit and settings icons, shows the first
            // index icon and the title, and hides the align spacer. It undoes the menu state that
            // ActionIndex shows.
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
            // Tells the stack view's factory to reload, so the new count takes effect, before the
            // partial update.
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(thisWidget), R.id.stack_view);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
        } else if ("ActionGTranslate".equals(intent.getAction())) {
            Intent share = new Intent();
            share.setType("text/plain");
            // From Android M the text goes as a process-text request; older versions use a plain
            // send with the text extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                share.setAction(Intent.ACTION_PROCESS_TEXT);
                share.putExtra(Intent.EXTRA_PROCESS_TEXT, shareVersePreferences.getString("text", ""));
            } else {
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareVersePreferences.getString("text", ""));
            }
            PackageManager pm = context.getPackageManager();
            // Only activities that accept the prepared intent are listed, so a translate app that
            // doesn't handle this action won't be found.
            List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);
            boolean translateFound = false;
            // Only activities whose package name contains the translate package are targeted. The
            // intent is pinned to the first such component before it is started.
            for (ResolveInfo app : activityList) {
                if ((app.activityInfo.packageName).contains("com.google.android.apps.translate")) {
                    String packageName = app.activityInfo.packageName;
                    String className = app.activityInfo.name;
                    share.setComponent(new ComponentName(packageName, className));
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(share);
                    translateFound = true;
                    break;
                }
            }
            // Shown when no matching package was started, whether the app is missing or only lacks
            // a matching activity.
            if (!translateFound) {
                Toast.makeText(context, context.getResources().getString(R.string.download_gTrans), Toast.LENGTH_SHORT).show();
            }
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
        } else if ("ActionShare".equals(intent.getAction())) {
            // The shared text is the verse then its title. Example: text "A" and title "B" give
            // "A\n- B".
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    shareVersePreferences.getString("text", "") + "\n- " + shareVersePreferences.getString("title", ""));
            // A new-task flag is required because the activity is started from a receiver context,
            // not from an activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
        } else if ("ActionEdit".equals(intent.getAction())) {
            // Edit has no action of its own here. It only returns the toolbar to its default
            // state.
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
        } else if ("ActionSettings".equals(intent.getAction())) {
            // Opens the widget settings screen with the "FromWidget" action, so it can tell it was
            // reached from the widget.
            Intent startSettings = new Intent(context, WidgetSettings.class);
            startSettings.setAction("FromWidget");
            startSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startSettings);
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
        } else if ("titleToScrollingActivity".equals(intent.getAction())) {
            // Opens the main activity at the widget's language and verse. The extras depend on the
            // mode.
            Intent startMainA = new Intent(context, MainActivity.class);
            startMainA.setAction("FromWidget");
            startMainA.putExtra("lang", settingsPreferences.getString("wlanguage", languages[1]));
            // In simple reading the current position and chosen collection are passed. Otherwise
            // verse 0 of the "randV" collection is passed.
            if (mode.equals(SimpleRead)) {
                startMainA.putExtra("verseNo", settingsPreferences.getInt("count", 0));
                startMainA.putExtra("Vcode", settingsPreferences.getInt("selected_veda", 0));
            } else {
                startMainA.putExtra("verseNo", 0);
                startMainA.putExtra("Vcode", settingsPreferences.getInt("randV", 0));
            }
            startMainA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMainA);
        } else if ("ActionShareRefresh".equals(intent.getAction())) {
            // Resets the toolbar and reloads the stack data without changing the position.
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(thisWidget), R.id.stack_view);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
        } else if ("UpdateFromService".equals(intent.getAction()) || "ActionIndex2".equals(intent.getAction())) {
            // Both the service update and the second index icon restore the default toolbar, which
            // closes the menu opened by ActionIndex.
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
        } else if ("ActionIndex".equals(intent.getAction())) {
            // Opens the menu state: share and settings icons and the align spacer replace the
            // title, and the second index icon replaces the first, so its click (ActionIndex2)
            // closes the menu again.
            views.setViewVisibility(R.id.image_share, View.VISIBLE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.VISIBLE);
            views.setViewVisibility(R.id.image_index, View.GONE);
            views.setViewVisibility(R.id.image_index2, View.VISIBLE);
            views.setViewVisibility(R.id.widget_title, View.GONE);
            views.setViewVisibility(R.id.TextViewforAlign, View.VISIBLE);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
        } else if ("ActionShareStart".equals(intent.getAction())) {
            // Puts the position back at the first verse. onEnabled sends this action when the
            // first instance appears.
            SharedPreferences.Editor editor = settingsPreferences.edit();
            editor.putInt("count", 0);
            editor.apply();
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(thisWidget), R.id.stack_view);
        } else if ("LIST_TOUCH_ACTION".equals(intent.getAction())) {
            // Advances one verse on a stack item tap and wraps to 0 after the last one.
            int vedaVal = settingsPreferences.getInt("selected_veda", 0);
            // raises a count below -1 up to -1
            for (; count < -1; count++)
                ;
            // Example: with 10 verses, count 3 becomes 4, while count 9 fails 9 < 9 and is reset
            // to 0. With an unreadable count file the bound is -1, so any count is reset to 0.
            if (count < getVerseCount(context, vedaVal) - 1) {
                count++;
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putInt("count", count);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putInt("count", 0);
                editor.apply();
            }
            views.setViewVisibility(R.id.image_share, View.GONE);
            views.setViewVisibility(R.id.image_g_trans, View.GONE);
            views.setViewVisibility(R.id.image_edit, View.GONE);
            views.setViewVisibility(R.id.image_settings, View.GONE);
            views.setViewVisibility(R.id.image_index, View.VISIBLE);
            views.setViewVisibility(R.id.image_index2, View.GONE);
            views.setViewVisibility(R.id.widget_title, View.VISIBLE);
            views.setViewVisibility(R.id.TextViewforAlign, View.GONE);
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(thisWidget), R.id.stack_view);
            // Sets the second title bar from the stored title again after the reload request, then
            // pushes it out.
            views.setTextViewText(R.id.widget_titleB, "- " + shareVersePreferences.getString("title", ""));
            manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
            Log.e("Service ", "onReceive LIST_TOUCH_ACTION");
        }

        // Every action, including ones with no branch, ends with a partial update of all
        // instances built from the current settings.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), views);
        // The base class then dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // the other callbacks. For those broadcasts the look-only partial update above has already
        // been applied.
        super.onReceive(context, intent);
    }

    /**
     * Gives each instance a full set of views: the remote adapter for the stack view, a click
     * template for its items, and one self-addressed broadcast per button. These actions are the
     * strings onReceive branches on. The full update at the end replaces whatever that instance
     * showed before.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.app_widget);
            // The service hands back the factory that fills the stack view for this widget id.
            Intent intent = new Intent(context, AppWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so the intent's own URI is put into its data. That
            // way each widget id gets a distinct adapter intent.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            rv.setRemoteAdapter(R.id.stack_view, intent);

            Intent listIntent = new Intent(context, AppWidget.class);
            listIntent.setAction("LIST_TOUCH_ACTION");
            listIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // Used as a template by the stack view: each item's fill-in intent is merged into this
            // LIST_TOUCH_ACTION broadcast when an item is tapped.
            PendingIntent listPendingIntent = PendingIntent.getBroadcast(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.stack_view, listPendingIntent);

            Intent clickTextToList = new Intent(context, AppWidget.class);
            clickTextToList.setAction("titleToScrollingActivity");
            // The title click, like the other buttons without data, uses request code 0 and no
            // data. Its PendingIntent is therefore shared across widget ids, and
            // FLAG_UPDATE_CURRENT leaves the last id's extras in it. onReceive doesn't read these
            // extras.
            clickTextToList.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent clickTextToListPendingIntent = PendingIntent.getBroadcast(context, 0, clickTextToList, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_titleB, clickTextToListPendingIntent);

            Intent clickTextToList2 = new Intent(context, AppWidget.class);
            clickTextToList2.setAction("titleToScrollingActivity");
            clickTextToList2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent clickTextToList2PendingIntent = PendingIntent.getBroadcast(context, 0, clickTextToList2, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_title, clickTextToList2PendingIntent);

            Intent backIntent = new Intent(context, AppWidget.class);
            backIntent.setAction("ActionBack");
            backIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            backIntent.setData(Uri.parse(backIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The back button's intent gets per-id data like the list template, so each widget id
            // has its own PendingIntent here.
            PendingIntent backPendingIntent = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_back, backPendingIntent);

            Intent gTransIntent = new Intent(context, AppWidget.class);
            gTransIntent.setAction("ActionGTranslate");
            gTransIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent gTransPendingIntent = PendingIntent.getBroadcast(context, 0, gTransIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_g_trans, gTransPendingIntent);

            Intent shareIntent = new Intent(context, AppWidget.class);
            shareIntent.setAction("ActionShare");
            shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent shareC = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // One PendingIntent serves the share icon in both title bars.
            rv.setOnClickPendingIntent(R.id.image1B, shareC);
            rv.setOnClickPendingIntent(R.id.image_share, shareC);

            Intent editIntent = new Intent(context, AppWidget.class);
            editIntent.setAction("ActionEdit");
            editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent editC = PendingIntent.getBroadcast(context, 0, editIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_edit, editC);


            Intent upSpeakIntent = new Intent(context, AppWidget.class);
            // onReceive has no branch for "speakUp" or "speakOff", so these clicks only reapply
            // the stored look through its final partial update.
            upSpeakIntent.setAction("speakUp");
            upSpeakIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent upSpeakPendingIntent = PendingIntent.getBroadcast(context, 0, upSpeakIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_speak_up, upSpeakPendingIntent);

            Intent offSpeakIntent = new Intent(context, AppWidget.class);
            offSpeakIntent.setAction("speakOff");
            offSpeakIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent offSpeakPendingIntent = PendingIntent.getBroadcast(context, 0, offSpeakIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_speak_off, offSpeakPendingIntent);


            Intent indexIntent = new Intent(context, AppWidget.class);
            indexIntent.setAction("ActionIndex");
            indexIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            // Opens the menu state in onReceive. The second index icon then sends ActionIndex2 to
            // close it.
            PendingIntent indexC = PendingIntent.getBroadcast(context, 0, indexIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_index, indexC);

            Intent index2Intent = new Intent(context, AppWidget.class);
            index2Intent.setAction("ActionIndex2");
            index2Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent indexC2 = PendingIntent.getBroadcast(context, 0, index2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.image_index2, indexC2);

            Intent settingsIntent = new Intent(context, AppWidget.class);
            settingsIntent.setAction("ActionSettings");
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            PendingIntent settingsC = PendingIntent.getBroadcast(context, 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // One PendingIntent serves the settings icon in both title bars.
            rv.setOnClickPendingIntent(R.id.image2B, settingsC);
            rv.setOnClickPendingIntent(R.id.image_settings, settingsC);

            ComponentName thisWidget = new ComponentName(context, AppWidget.class);
            // Asks every instance's stack view to reload, not only the one being updated, on each
            // pass of the loop.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(thisWidget), R.id.stack_view);
            // A full update. It replaces this instance's earlier views with ones that carry only
            // the adapter and click intents; the colours and visibility come from the next
            // onReceive.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

}
