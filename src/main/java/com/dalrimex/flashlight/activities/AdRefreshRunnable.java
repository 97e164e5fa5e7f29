package com.dalrimex.flashlight.activities;

/**
 * The {@link Runnable} that will be used to refresh the ad.
 */
class AdRefreshRunnable implements Runnable
{
    /**
     * The {@link BaseAdActivity} for this class.
     */
    final BaseAdActivity activity;

    /**
     * Instantiates a new {@link AdRefreshRunnable}.
     *
     * @param activity The {@link BaseAdActivity} for this class.
     */
    AdRefreshRunnable(final BaseAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // This runs on the activity's handler a minute after a failed ad load and requests a new
        // ad.
        this.activity.loadAd();
    }
}
