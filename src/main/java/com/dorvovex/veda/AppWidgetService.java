package com.dorvovex.veda;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

import app.veda.handlers.WidgetViewsFactory;

/**
 * Supplies the factory that fills the widget's stack view.
 *
 * @see RemoteViewsService
 * @see WidgetViewsFactory
 */
public class AppWidgetService extends RemoteViewsService {

    /**
     * Each request gets a new factory built on the application context rather than on the service.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Log.e("service", "service:");
        return new WidgetViewsFactory(this.getApplicationContext());
    }
}
