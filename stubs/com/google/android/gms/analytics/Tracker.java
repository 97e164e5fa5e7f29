package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics tracker: the app's settings are taken and nothing is sent.
 */
public class Tracker
{
    public void enableExceptionReporting(final boolean enable)
    {
    }

    public void enableAdvertisingIdCollection(final boolean enable)
    {
    }

    public void enableAutoActivityTracking(final boolean enable)
    {
    }
}
