package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view, which no registry serves. No ad network can be
 * reached from here, so every load fails as the real view does without a network: the listener
 * hears onAdFailedToLoad with a network error on the main thread. It never shows an ad.
 */
public class AdView extends View
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdListener adListener = new AdListener();

    private final Runnable failure = new Runnable()
    {
        @Override
        public void run()
        {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    };

    public AdView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdListener(final AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(final AdRequest adRequest)
    {
        this.handler.post(this.failure);
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    /**
     * A destroyed view tells its listener nothing more.
     */
    public void destroy()
    {
        this.handler.removeCallbacks(this.failure);
    }
}
