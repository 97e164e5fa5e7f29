/*
 * Checks the screen-light and settings screens, set up without a Device. The screen-light activity
 * must run at full brightness and keep the screen on. The settings screen must list five
 * preferences whose summaries show the chosen entries, update the temperature-unit summary as it
 * changes, and start NotificationService once the always-show switch is turned on.
 */
package com.dalrimex.flashlight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest
{
    /**
     * What a preference does with the user's choice: it asks its listener first.
     */
    private static boolean choose(final Preference preference, final Object value)
    {
        // Calls the listener directly, as the preference itself would before storing a value; true
        // means the change is accepted. A preference with no listener makes this throw
        // NullPointerException.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void screenLightIsFullyBrightAndKeptOn()
    {
        final ScreenLightActivity activity = Robolectric.setupActivity(ScreenLightActivity.class);
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

        // 1.0f is screenBrightness at full; a delta of 0 requires an exact match.
        assertEquals(1.0f, attributes.screenBrightness, 0f);
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void settingsShowTheirChoicesAndAlwaysShowStartsTheNotification()
    {
        final SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        final PreferenceScreen screen = activity.getPreferenceScreen();
        final ListPreference unit = (ListPreference) screen.findPreference("TemperatureUnit");

        assertEquals("Flashlight", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(5, screen.getPreferenceCount());
        assertEquals("Minimum", screen.findPreference("FlashlightOffNotificationPriority").getSummary());
        assertEquals("Maximum", screen.findPreference("FlashlightOnNotificationPriority").getSummary());
        assertEquals("Celsius", unit.getSummary());

        // "2" maps to the Kelvin entry; "9" matches no entry, so the summary becomes null even
        // though the listener still accepts the value.
        assertTrue(choose(unit, "2"));
        assertEquals("Kelvin", unit.getSummary());
        assertTrue(choose(unit, "9"));
        assertNull(unit.getSummary());

        // The queue is empty before the switch is turned on, so the service started afterwards
        // comes from the change.
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(choose(screen.findPreference("AlwaysShowNotification"), true));
        assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
