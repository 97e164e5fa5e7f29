package com.dalrimex.flashlight.activities;

import android.view.View;

import com.dalrimex.flashlight.R;
import com.google.android.gms.ads.AdListener;

/**
 * Handles showing and hiding the {@link #activity} ad layout whenever
 * an ad is loaded, or fails to load.
 */
class AdVisibilityListener extends AdListener
{
    /**
     * The {@link BaseAdActivity} for this class.
     */
    final BaseAdActivity activity;

    /**
     * Instantiates a new {@link AdVisibilityListener}.
     *
     * @param activity A {@link BaseAdActivity}.
     */
    AdVisibilityListener(final BaseAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(final int errorCode)
    {
        // The ad container is hidden so a failed load leaves no empty space. Another attempt is
        // then queued for a minute later.
        this.activity.findViewById(R.id.layout_ad).setVisibility(View.GONE);

        this.activity.scheduleAdRefresh();
    }

    @Override
    public void onAdLoaded()
    {
        // The container is shown only once an ad has actually arrived.
        this.activity.findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
    }
}
