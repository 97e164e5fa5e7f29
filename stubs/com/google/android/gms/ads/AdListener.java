package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: it does nothing until the app overrides it.
 */
public class AdListener
{
    public void onAdFailedToLoad(final int errorCode)
    {
    }

    public void onAdLoaded()
    {
    }
}
