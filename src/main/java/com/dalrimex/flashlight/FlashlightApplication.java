package com.dalrimex.flashlight;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Contains our application context for the application.
 *
 */
public class FlashlightApplication extends Application {

    /**
     * Global context for the application.
     */
    private static Context appContext;

    /**
     * Google Analytics support.
     */
    private static GoogleAnalytics analytics;

    /**
     * Google Analytics tracker.
     */
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set our global context
        appContext = this;

        // Initialize Google Analytics
        analytics = GoogleAnalytics.getInstance(this);
        // Local dispatch period is in seconds, so 1800 sends queued hits every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        // Created once per process and kept in a static field, so every screen shares one tracker.
        tracker = analytics.newTracker(R.xml.app_tracker);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }


}
