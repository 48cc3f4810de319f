package com.dorvovex.veda;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen that hosts the widget here: Robolectric's AppWidgetManager, which also takes
 * partial updates and, soon after the stack's data changes, fills the stack from
 * AppWidgetService's factory as a launcher does.
 */
@Implements(AppWidgetManager.class)
public class HomeScreen extends ShadowAppWidgetManager {

    /** Merges the update into the views the widget keeps, as the system does, and shows it. */
    @Implementation
    @SuppressWarnings("unchecked")
    protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
        for (int id : ids) {
            Object widget = ((Map<Integer, Object>) ReflectionHelpers.getField(this, "widgetInfos")).get(id);
            ((RemoteViews) ReflectionHelpers.getField(widget, "lastRemoteViews")).mergeRemoteViews(views);
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Implementation
    protected void notifyAppWidgetViewDataChanged(int[] ids, int viewId) {
        new Handler(Looper.getMainLooper()).post(() -> fill(ids, viewId));
    }

    @SuppressWarnings("unchecked")
    private void fill(int[] ids, int viewId) {
        for (int id : ids) {
            AdapterView<BaseAdapter> stack = getViewFor(id).findViewById(viewId);
            RemoteViewsService.RemoteViewsFactory factory =
                    Robolectric.setupService(AppWidgetService.class).onGetViewFactory(new Intent());
            factory.onDataSetChanged();
            if (stack.getAdapter() instanceof Items) {
                ((Items) stack.getAdapter()).show(factory);
                // as the stack does on a change of its data, once it is laid out again
                ReflectionHelpers.callInstanceMethod(stack, "refreshChildren");
            } else {
                Items items = new Items();
                items.show(factory);
                stack.setAdapter(items);
            }

        }
    }

    /** The stack's items as the factory built them last. */
    static class Items extends BaseAdapter {
        final List<RemoteViews> items = new ArrayList<>();

        void show(RemoteViewsService.RemoteViewsFactory factory) {
            items.clear();
            for (int i = 0; i < factory.getCount(); i++) {
                RemoteViews item = factory.getViewAt(i);
                // marked as a collection's item, as the host's adapter marks it, so its fill-in click works
                ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                        ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
                items.add(item);
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return items.get(position).apply(parent.getContext(), parent);
        }
    }
}
