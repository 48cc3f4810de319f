/*
 * Runs one Robolectric test that finds the launcher activity and the widget provider through the
 * package manager, so it follows the manifest rather than naming them. Each is drawn by show,
 * whose texts walk prints the visible strings. The test asserts nothing; its results are the PNGs
 * and the printed lines. The main looper is idled after each start so that posted work has run
 * before drawing.
 */
package com.dorvovex.veda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does: the LAUNCHER activity through its intent, then the widget placed
 * on a home screen (HomeScreen). Writes both to PNGs under target/ and prints the texts they show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HomeScreen.class)
public class Launcher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's LAUNCHER entry, and its class name is
        // loaded by reflection.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs whatever the activity posted to the main looper during setup, so the drawn screen
        // shows its result.
        shadowOf(Looper.getMainLooper()).idle();
        show("start-screen", activity.getWindow().getDecorView());

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        // The first receiver in the package that answers APPWIDGET_UPDATE is taken as the
        // provider; an empty result makes get(0) throw.
        String provider = app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name;
        int id = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget((Class<? extends AppWidgetProvider>) Class.forName(provider), R.layout.app_widget);
        // The update is addressed to the provider class and carries the new id; the idle that
        // follows delivers it, along with anything it posts.
        app.sendBroadcast(new Intent(update).setClassName(app, provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        show("widget", shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
    }

    /**
     * Depth-first in child order: an invisible or gone view is skipped together with all its
     * children, and empty TextViews add nothing. It returns the same list it was given.
     */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    static void show(String name, View view) throws Exception {
        // A view that was never laid out, such as the widget's host view, gets an exact 480 by 320
        // layout; an already laid-out decor view keeps its size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 320);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF305070); // the home screen's wallpaper behind a see-through widget
        view.draw(canvas);
        // The path is relative to the working directory, so the target folder must already exist,
        // or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " (" + file + "):");
        for (String text : texts(view, new ArrayList<>())) {
            System.out.println("  " + text);
        }
    }
}
