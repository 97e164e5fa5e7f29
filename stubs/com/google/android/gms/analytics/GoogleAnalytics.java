package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics, whose implementation no registry serves. One instance an
 * application; it sends nothing anywhere and only logs what it is told under the tag
 * "GoogleAnalytics".
 */
public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(final Context context)
    {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(final Context context)
    {
        if (instance == null || instance.context != context.getApplicationContext())
        {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setLocalDispatchPeriod(final int dispatchPeriodInSeconds)
    {
        Log.i("GoogleAnalytics", "dispatch period " + dispatchPeriodInSeconds + "s");
    }

    /**
     * Makes a tracker from the configuration resource, which must exist.
     */
    public Tracker newTracker(final int configResId)
    {
        Log.i("GoogleAnalytics", "tracker from " + this.context.getResources().getResourceEntryName(configResId));
        return new Tracker();
    }

    public void reportActivityStart(final Activity activity)
    {
        Log.i("GoogleAnalytics", "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(final Activity activity)
    {
        Log.i("GoogleAnalytics", "stop " + activity.getClass().getSimpleName());
    }
}
