package com.dalrimex.flashlight.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.util.AppPreferences;
import com.dalrimex.flashlight.util.IntentFactory;
import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Settings menu for the Flashlight application.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, AppCompatCallback {

    /**
     * Flashlight off notification priority preference.
     */
    private ListPreference offNotificationPref;

    /**
     * Flashlight on notification priority preference.
     */
    private ListPreference onNotificationPref;

    /**
     * Temperature unit preference.
     */
    private ListPreference temperaturePref;

    /**
     * Support delegate providing the toolbar and action bar for this activity.
     */
    private AppCompatDelegate supportDelegate;

    /**
     * Returns the support delegate, creating it on first use.
     */
    private AppCompatDelegate getDelegate() {
        if (supportDelegate == null) {
            // Created once and reused, so every override below acts on the same delegate instance.
            supportDelegate = AppCompatDelegate.create(this, this);
        }
        return supportDelegate;
    }

    /**
     * Uses the given toolbar as the action bar.
     *
     * @param toolbar Toolbar
     */
    private void setSupportToolbar(Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These delegate calls run before super.onCreate; keep that order when adding setup here.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);
        // Routed through the overridden setContentView, so the layout goes into the delegate
        // rather than straight to the window.
        setContentView(R.layout.activity_settings);

        // Set up the toolbar
        setHomeButtonEnabled(false);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final AppPreferences appPreferences = new AppPreferences(this);

        // Register our preference listeners
        preferenceScreen.findPreference("AlwaysShowNotification").setOnPreferenceChangeListener(this);

        // The cast assumes the settings XML declares this key as a ListPreference.
        offNotificationPref = (ListPreference) preferenceScreen.findPreference(getString(R.string.pref_key_flashlight_off_notification_priority));
        offNotificationPref.setOnPreferenceChangeListener(this);

        onNotificationPref = (ListPreference) preferenceScreen.findPreference(getString(R.string.pref_key_flashlight_on_notification_priority));
        onNotificationPref.setOnPreferenceChangeListener(this);

        temperaturePref = (ListPreference) preferenceScreen.findPreference(getString(R.string.pref_key_temperature_unit));
        temperaturePref.setOnPreferenceChangeListener(this);

        // Update the preferences to show those that are set
        updatePreferenceSummary("FlashlightOffNotificationPriority", String.valueOf(appPreferences.getOffNotificationPriority()));
        updatePreferenceSummary("FlashlightOnNotificationPriority", String.valueOf(appPreferences.getOnNotificationPriority()));
        updatePreferenceSummary("TemperatureUnit", String.valueOf(appPreferences.getTemperatureUnit()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String key = preference.getKey();
        // Taken before the switch so the summary update uses the same string form; a null value
        // would throw here.
        final String valueStr = newValue.toString();

        switch (key) {

            case "AlwaysShowNotification":
                // The cast requires a Boolean value. Turning the setting off does not stop the
                // notification service here.
                if ((boolean) newValue) {
                    IntentFactory.startNotificationService(this);
                }
                break;

            default:
                break;
        }

        // Update the preference summary. Keys other than the three list preferences fall through
        // as no-ops in updatePreferenceSummary.
        updatePreferenceSummary(key, valueStr);

        // Every change is accepted.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start and stop are reported in matching onStart and onStop calls; keep them
        // paired.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    /**
     * All setContentView and addContentView variants go through the delegate so content sits in
     * its layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Sets up the toolbar as the action bar and passes the flag on to the action bar.
     */
    protected void setHomeButtonEnabled(boolean enable) {
        // Returns with no effect when the layout has no toolbar, or when the delegate gives no
        // action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportToolbar(toolbar);
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enable);
            }
        }
    }

    /**
     * Returns the action bar provided by the support delegate.
     */
    private ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // These three methods implement AppCompatCallback; one returns null and the other two do
        // nothing.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    /**
     * Matches the preference and the preference value to display the list name based on the index
     * value.
     *
     * @param key            Preference key.
     * @param preferenceVal  Preference value.
     */
    private void updatePreferenceSummary(final String key, final String preferenceVal) {
        // Match the preference based on its key
        final ListPreference pref;

        // Keys are compared as literals, so they must equal the pref_key string resources or the
        // summary is never updated.
        switch (key) {

            case "FlashlightOnNotificationPriority":
                pref = onNotificationPref;
                break;

            case "FlashlightOffNotificationPriority":
                pref = offNotificationPref;
                break;

            case "TemperatureUnit":
                pref = temperaturePref;
                break;

            default:
                pref = null;
        }

        if (pref != null) {

            // Update the summary for the selected preference value based on the index value
            final CharSequence[] entries = pref.getEntries();
            final int index = pref.findIndexOfValue(preferenceVal);

            // An index of -1 means the value is not among the entry values, and the summary is
            // then cleared. The length check also covers entries shorter than values.
            pref.setSummary(index >= 0 && index < entries.length ? entries[index] : null);
        }
    }
}
