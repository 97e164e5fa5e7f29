package com.dalrimex.flashlight.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalrimex.flashlight.R;

/**
 * Provides utility that is used to access {@link android.content.SharedPreferences} values.
 */
public class AppPreferences extends ContextWrapper
{
    /**
     * The {@link SharedPreferences} for this class.
     */
    private final SharedPreferences prefs;

    /**
     * Instantiates a new {@link AppPreferences}.
     *
     * @param context The {@link Context} for this class.
     */
    public AppPreferences(final Context context)
    {
        super(context);
        // These are the app's default shared preferences, the same store preference screens write
        // to.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Will get the default value of whether or not the notification should be shown
     * as "always showing".
     *
     * @return Whether or not the to always show the notification.
     */
    private Boolean defaultAlwaysShowNotification()
    {
        // Defaults come from resources, so a missing key falls back to the resource value.
        return this.getResources().getBoolean(R.bool.pref_default_always_show_notification);
    }

    /**
     * Gets the "always show notification" preference key.
     *
     * @return {@link #defaultAlwaysShowNotification()} key.
     */
    private String alwaysShowNotificationKey()
    {
        return this.getString(R.string.pref_key_always_show_notification);
    }

    /**
     * Gets whether or not the "always show notification" preference is enabled.
     *
     * @return Whether or not the "always show notification" preference is enabled.
     */
    public Boolean isAlwaysShowNotification()
    {
        // The key and the default are resolved on every call and nothing is cached, so a change is
        // seen at once.
        return this.prefs.getBoolean(this.alwaysShowNotificationKey(), this.defaultAlwaysShowNotification());
    }

    /**
     * Gets the default value of the notification priority preference when the flashlight is off.
     *
     * @return The default value of notification priority preference when the flashlight is off.
     */
    private int defaultOffNotificationPriority()
    {
        return this.getResources().getInteger(R.integer.pref_default_flashlight_off_notification_priority);
    }

    /**
     * Gets the "flashlight off notification priority" preference key.
     *
     * @return The "flashlight off notification priority" preference key.
     */
    private String offNotificationPriorityKey()
    {
        return this.getString(R.string.pref_key_flashlight_off_notification_priority);
    }

    /**
     * Gets the notification priority used when the flashlight is off.
     *
     * @return The "flashlight off notification priority" preference value.
     */
    public int getOffNotificationPriority()
    {
        // The value is stored as a string and parsed on each read. A non-numeric value throws
        // NumberFormatException. The default is turned into a string so both paths go through the
        // same parse.
        return Integer.parseInt(prefs.getString(this.offNotificationPriorityKey(), String.valueOf(this.defaultOffNotificationPriority())));
    }

    /**
     * Gets the default value of the notification priority preference when the flashlight is on.
     *
     * @return The default value of notification priority preference when the flashlight is on.
     */
    private int defaultOnNotificationPriority()
    {
        return this.getResources().getInteger(R.integer.pref_default_flashlight_on_notification_priority);
    }

    /**
     * Gets the "flashlight on notification priority" preference key.
     *
     * @return The "flashlight on notification priority" preference key.
     */
    private String onNotificationPriorityKey()
    {
        return this.getString(R.string.pref_key_flashlight_on_notification_priority);
    }

    /**
     * Gets the notification priority used when the flashlight is on.
     *
     * @return The "flashlight on notification priority" preference value.
     */
    public int getOnNotificationPriority()
    {
        // This follows the same string storage and parse rules as the flashlight-off priority.
        return Integer.parseInt(prefs.getString(this.onNotificationPriorityKey(), String.valueOf(this.defaultOnNotificationPriority())));
    }

    /**
     * Gets the default value of the flashlight state.
     *
     * @return The default value of the flashlight state.
     */
    private Boolean defaultFlashlightState()
    {
        return this.getResources().getBoolean(R.bool.pref_default_flashlight_state);
    }

    /**
     * Gets the key for the flashlight state.
     *
     * @return The key for the flashlight state.
     */
    private String flashlightStateKey()
    {
        return this.getString(R.string.pref_key_flashlight_state);
    }

    /**
     * Gets the stored flashlight state.
     *
     * @return The stored flashlight state.
     */
    public Boolean isFlashlightOn()
    {
        return this.prefs.getBoolean(this.flashlightStateKey(), this.defaultFlashlightState());
    }

    /**
     * Gets the default value of the temperature unit as a constant unit value.
     *
     * @return The default value of the temperature unit as a constant unit value.
     */
    private int defaultTemperatureUnit()
    {
        return this.getResources().getInteger(R.integer.pref_default_temperature_unit);
    }

    /**
     * Gets the temperature unit key.
     *
     * @return The temperature unit key.
     */
    private String temperatureUnitKey()
    {
        return this.getString(R.string.pref_key_temperature_unit);
    }

    /**
     * Gets the temperature unit as a constant unit value
     * (0 = Celsius, 1 = Fahrenheit, 2 = Kelvin).
     *
     * @return The temperature unit as a constant unit value.
     */
    public int getTemperatureUnit()
    {
        // Only 0, 1 and 2 are understood. Any other stored value makes getTemperatureUnitName and
        // convertTemperature throw.
        return Integer.parseInt(prefs.getString(this.temperatureUnitKey(), String.valueOf(this.defaultTemperatureUnit())));
    }

    /**
     * Gets the localized name of the user preference temperature unit value.
     *
     * @return The localized name of the user preference temperature unit value.
     * @throws IllegalArgumentException if the unit is invalid.
     */
    public String getTemperatureUnitName()
    {
        final int unit = this.getTemperatureUnit();
        String unitName;

        switch (unit)
        {
            case 0:
                unitName = this.getString(R.string.degrees_celsius);
                break;
            case 1:
                unitName = this.getString(R.string.degrees_fahrenheit);
                break;
            case 2:
                unitName = this.getString(R.string.degrees_kelvin);
                break;
            default:
                // An invalid stored unit surfaces as an exception rather than falling back to a
                // default.
                throw new IllegalArgumentException(unit + " is an invalid temperature unit");
        }
        return unitName;
    }

    /**
     * Registers a {@link SharedPreferences.OnSharedPreferenceChangeListener}.
     *
     * @param listener The {@link SharedPreferences.OnSharedPreferenceChangeListener} to register.
     */
    public void registerListener(final SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        // Preferences do not keep a strong reference to the listener, so the caller must hold one
        // or the callbacks can stop.
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Unregisters a {@link SharedPreferences.OnSharedPreferenceChangeListener}.
     *
     * @param listener The {@link SharedPreferences.OnSharedPreferenceChangeListener} to unregister.
     */
    public void unregisterListener(final SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Converts a temperature in tenths of a degree Celsius to the user preference unit.
     *
     * @param temperature The temperature to convert.
     * @return The converted temperature.
     * @throws IllegalArgumentException if the unit is invalid.
     */
    public float convertTemperature(final float temperature)
    {
        final int unit = this.getTemperatureUnit();
        // The initial 0 is never returned, because every branch either assigns a value or throws.
        float temp = 0;

        switch (unit)
        {
            case 0:
                // The input is tenths of a degree, e.g. 305 with unit 0 gives 30.5.
                temp = TemperatureConverter.toCelsius(temperature);
                break;
            case 1:
                temp = TemperatureConverter.tenthsToFahrenheit(temperature);
                break;
            case 2:
                temp = TemperatureConverter.tenthsToKelvin(temperature);
                break;
            default:
                throw new IllegalArgumentException(unit + " is an invalid temperature unit");
        }
        return temp;
    }
}
