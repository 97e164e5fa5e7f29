/*
 * Pins down the util helpers with fixed inputs and expected outputs: RollingAverage windowing,
 * DurationFormatter short and word forms, TemperatureConverter working from tenths of a degree,
 * StringUtils.isBlank, and AppPreferences defaults and temperature units. The last test writes the
 * default shared preferences of the Robolectric application, which AppPreferences then reads.
 */
package com.dalrimex.flashlight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest
{
    @Test
    public void rollingAverageEvictsTheOldestAndFoldsInAnExtraSample()
    {
        // A window of two samples.
        final RollingAverage average = new RollingAverage(null, 2);
        assertEquals(0, average.getAverage());
        average.addSample(10);
        average.addSample(0);
        average.addSample(-5);
        // The average stays 10, so 0 and -5 were not kept as samples.
        assertEquals(10, average.getAverage());
        average.addSample(20);
        average.addSample(40);
        // Adding 40 evicts 10, leaving (20 + 40) / 2 = 30.
        assertEquals(30, average.getAverage());
        // The extra value counts as a third sample without entering the window: (20 + 40 + 45) / 3
        // = 35. An extra 0 is ignored, leaving 30.
        assertEquals(35, average.getAverageWith(45));
        assertEquals(30, average.getAverageWith(0));
        average.reset();
        assertEquals(0, average.getAverage());

        final RollingAverage minutes = new RollingAverage(null, 100);
        minutes.addSample(300000);
        minutes.addSample(300000);
        // (300000 + 300000 + 450000) / 3 = 350000.
        assertEquals(350000, minutes.getAverageWith(450000));
    }

    @Test
    public void durationIsFormattedShortAndInWords()
    {
        // 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one of each unit; passing false drops
        // the seconds.
        assertEquals("1d 1h 1m 1s", DurationFormatter.formatDuration(90061000, true));
        assertEquals("1d 1h 1m", DurationFormatter.formatDuration(90061000, false));
        // Units that come out zero in between are left out.
        assertEquals("1d 1s", DurationFormatter.formatDuration(86401000, true));
        // Without seconds, 30 s shows as 0m.
        assertEquals("0m", DurationFormatter.formatDuration(30000, false));
        assertEquals("30s", DurationFormatter.formatDuration(30000, true));
        assertEquals("1h", DurationFormatter.formatDuration(3600000, true));
        // Under one second gives "--".
        assertEquals("--", DurationFormatter.formatDuration(999, true));

        final Context context = RuntimeEnvironment.getApplication();
        // 5400000 ms is 90 minutes and reads 2 hours, while 5340000 is 89 minutes and reads 1
        // hour, so hours round up at the half.
        assertEquals("2 hours", DurationFormatter.formatDurationLocalized(context, 5400000));
        assertEquals("1 hour", DurationFormatter.formatDurationLocalized(context, 5340000));
        assertEquals("2 days 1 hour", DurationFormatter.formatDurationLocalized(context, 2 * 86400000L + 3600000));
        assertEquals("1 day", DurationFormatter.formatDurationLocalized(context, 86400000));
        assertEquals("1 minute", DurationFormatter.formatDurationLocalized(context, 60000));
        // 59 min 59 s reads 59 minutes, so the leftover seconds are dropped, not rounded.
        assertEquals("59 minutes", DurationFormatter.formatDurationLocalized(context, 3599000));
        // Under one second gives an empty string.
        assertEquals("", DurationFormatter.formatDurationLocalized(context, 999));
    }

    @Test
    public void temperaturesAreConvertedFromTenthsOfACelsiusDegree()
    {
        // 305 tenths is 30.5 °C; 30.5 × 9 / 5 + 32 = 86.9 °F and 30.5 + 273.15 = 303.65 K.
        assertEquals(30.5f, TemperatureConverter.toCelsius(305), 0.001f);
        assertEquals(86.9f, TemperatureConverter.tenthsToFahrenheit(305), 0.001f);
        assertEquals(303.65f, TemperatureConverter.tenthsToKelvin(305), 0.001f);
        // -40 is the same in both scales, which checks the offset as well as the factor.
        assertEquals(-40f, TemperatureConverter.toFahrenheit(-40), 0.001f);
    }

    @Test
    public void blankMeansNullEmptyOrWhiteSpace()
    {
        assertTrue(StringUtils.isBlank(null));
        assertTrue(StringUtils.isBlank(""));
        assertTrue(StringUtils.isBlank(" \t\n"));
        assertFalse(StringUtils.isBlank(" a "));
        // A non-breaking space counts as content.
        assertFalse(StringUtils.isBlank("\u00A0"));
    }

    @Test
    public void preferencesGiveDefaultsUnitsAndRefuseAnInvalidUnit()
    {
        final Context context = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = new AppPreferences(context);
        // With nothing stored, these defaults come back.
        assertFalse(prefs.isAlwaysShowNotification());
        assertFalse(prefs.isFlashlightOn());
        assertEquals(-2, prefs.getOffNotificationPriority());
        assertEquals(2, prefs.getOnNotificationPriority());

        final String[] names = {"°C", "°F", "K"};
        final float[] temperatures = {30.5f, 86.9f, 303.65f};
        for (int unit = 0; unit < names.length; unit++)
        {
            // The unit is stored as the string "0", "1" or "2" under "TemperatureUnit"; the prefs
            // object made earlier sees each commit, so it reads the value on each call.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TemperatureUnit", String.valueOf(unit)).commit();
            assertEquals(names[unit], prefs.getTemperatureUnitName());
            assertEquals(temperatures[unit], prefs.convertTemperature(305), 0.001f);
        }

        // "3" lies outside the three units, so both the name and the conversion throw.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("TemperatureUnit", "3").commit();
        assertThrows(IllegalArgumentException.class, prefs::getTemperatureUnitName);
        assertThrows(IllegalArgumentException.class, () -> prefs.convertTemperature(305));
    }
}
