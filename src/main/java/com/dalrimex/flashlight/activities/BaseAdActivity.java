package com.dalrimex.flashlight.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.util.AppLog;
import com.dalrimex.flashlight.util.AppPreferences;
import com.dalrimex.flashlight.util.IntentFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Base implementation of an {@link AppCompatActivity} that will track when the
 * activity is visible/not visible and manages google analytics and
 * the banner ad.
 *
 * @see AppCompatActivity
 */
public abstract class BaseAdActivity extends AppCompatActivity
{
    /**
     * The {@link AdView} for this class.
     */
    private AdView adView;

    /**
     * The {@link Handler} for this class.
     */
    private final Handler handler = new Handler();

    /**
     * The {@link AppPreferences} for this class.
     */
    private AppPreferences prefs;

    /**
     * Whether or not this activity is in the resumed state.
     */
    private boolean resumed;

    /**
     * The {@link Runnable} that will be used to refresh the ad.
     */
    private final Runnable refreshRunnable = new AdRefreshRunnable(this);

    /**
     * Cancels any pending refresh and asks an {@link com.google.android.gms.ads.AdRequest} to
     * be built and loaded into the {@link #adView}.
     */
    void loadAd()
    {
        // Any queued refresh is dropped first, so a manual load is not followed by a scheduled one
        // firing shortly after.
        this.handler.removeCallbacks(this.refreshRunnable);

        // The ad view is only set when the layout given to setContentView(int) contains
        // R.id.adView; without it no ad is requested.
        if (this.adView != null)
        {
            final AdRequest.Builder adBuilder = new AdRequest.Builder();
            this.adView.loadAd(adBuilder.build());
        }
    }

    /**
     * Will schedule the {@link Runnable}
     * to refresh the Ad in a minute.
     */
    void scheduleAdRefresh()
    {
        // A paused activity queues no refresh: its next resume loads an ad.
        if (!this.resumed)
        {
            return;
        }
        // Removing before posting keeps at most one refresh queued, so repeated load failures do
        // not stack up extra loads.
        this.handler.removeCallbacks(this.refreshRunnable);
        // The runnable calls loadAd after one minute. This is reached through a failed load and
        // from StrobeLightActivity's resume.
        this.handler.postDelayed(this.refreshRunnable,
                DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Sets the {@link Toolbar} as this activity's action bar
     * and passes {@code canNavigateBack} on to that action bar.
     *
     * @param canNavigateBack Whether or not this activity may navigate back.
     */
    protected void setupToolbar(final boolean canNavigateBack)
    {
        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        // A layout without R.id.toolbar leaves the action bar untouched, and canNavigateBack is
        // ignored.
        if (toolbar != null)
        {
            this.setSupportActionBar(toolbar);
            final ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(canNavigateBack);
            }
        }
    }

    /**
     * Gets the {@link #prefs}.
     *
     * @return The {@link #prefs}.
     */
    protected AppPreferences getAppPreferences()
    {
        return this.prefs;
    }

    /**
     * Gets the log tag for this class.
     *
     * @return The name to use for this classes log tag.
     */
    protected abstract String getLogTag();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLog.logDebug(this.getLogTag(), "onCreate()");

        // The preferences are null until onCreate has run, so getAppPreferences must not be relied
        // on before then.
        this.prefs = new AppPreferences(this);
    }

    @Override
    protected void onDestroy()
    {
        AppLog.logDebug(this.getLogTag(), "onDestroy()");

        if (this.adView != null)
        {
            // The ad view is destroyed before the superclass tears the activity down.
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Items not listed below fall through to the superclass, and its result is returned.
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.action_screen_light:
                IntentFactory.startScreenLight(this);
                break;
            case R.id.action_strobe_light:
                IntentFactory.startStrobeLight(this);
                break;
            case R.id.action_settings:
                IntentFactory.openSettings(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        AppLog.logDebug(this.getLogTag(), "onPause()");

        // Clearing the flag and the queued refresh together means no refresh fires while the
        // activity is paused.
        this.resumed = false;
        this.handler.removeCallbacks(this.refreshRunnable);
        if (this.adView != null)
        {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        AppLog.logDebug(this.getLogTag(), "onResume()");

        this.resumed = true;
        if (this.adView != null)
        {
            this.adView.resume();
        }
        // Every resume requests a fresh ad. This also clears any refresh still queued.
        this.loadAd();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        AppLog.logDebug(this.getLogTag(), "onStart()");

        // Analytics start and stop are paired with onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        AppLog.logDebug(this.getLogTag(), "onStop()");

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }

    @Override
    public void setContentView(final int layoutResId)
    {
        super.setContentView(layoutResId);

        // Only this overload looks up the ad view. Content set any other way leaves adView null
        // and skips all ad handling.
        this.adView = this.findViewById(R.id.adView);
        if (this.adView != null)
        {
            this.adView.setAdListener(new AdVisibilityListener(this));
        }
    }
}
