/*
 * Checks the foreground notification that NotificationService builds: its title, battery text,
 * icon, colour, priority and actions as the flash, strobe, battery and preferences change, the
 * time-left subtext, and that the service stops itself when there is nothing to show. Each test
 * gets a Device with CAMERA granted. start asks for the service through IntentFactory and settles,
 * which lets the Device create it and run its start command, and shown reads the last notification
 * it put in the foreground.
 */
package com.dalrimex.flashlight.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import com.dalrimex.flashlight.Device;
import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest
{
    private Device device;

    private SharedPreferences prefs;

    @Before
    public void setUp()
    {
        this.device = new Device(true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.device.app);
    }

    private Notification shown()
    {
        // Needs a running service: once it has stopped itself the Device sets the field to null
        // and this throws NullPointerException.
        return shadowOf(this.device.notification.get()).getLastForegroundNotification();
    }

    private Notification start()
    {
        // Only queues the start; settle makes the Device create the service and run its start
        // command.
        IntentFactory.startNotificationService(this.device.app);
        this.device.settle();
        return this.shown();
    }

    private static String text(final Notification notification, final String key)
    {
        // A missing extra stays null instead of becoming the string "null".
        final CharSequence text = notification.extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    @Test
    public void alwaysShownNotificationFollowsBatteryFlashAndStrobe()
    {
        this.prefs.edit().putBoolean("AlwaysShowNotification", true).commit();
        // Set before the start, so the first notification already shows 40 percent at 305 tenths
        // of a degree.
        this.device.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 305);
        Notification notification = this.start();

        assertEquals("Flashlight", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Discharging, 40%, 30°C", text(notification, Notification.EXTRA_TEXT));
        // 40 percent while discharging selects ic_battery_30_24dp as the small icon.
        assertEquals(R.drawable.ic_battery_30_24dp, notification.getSmallIcon().getResId());
        // -2 and 2 are Notification.PRIORITY_MIN and PRIORITY_MAX; with the torch off the stored
        // priority defaults to minimum.
        assertEquals(-2, notification.priority);
        assertEquals(2, notification.actions.length);
        assertEquals("Flashlight", notification.actions[0].title);
        assertEquals(R.drawable.ic_flashlight_on_24dp, notification.actions[0].getIcon().getResId());
        assertEquals("Screen light", notification.actions[1].title);
        assertNull(text(notification, Notification.EXTRA_SUB_TEXT));

        // Lighting the torch swaps the small icon and the first action's icon and raises the
        // priority to maximum.
        this.device.background.get().toggleFlash();
        this.device.settle();
        notification = this.shown();
        assertEquals(R.drawable.ic_flashlight_on_24dp, notification.getSmallIcon().getResId());
        assertEquals(R.drawable.ic_flashlight_off_24dp, notification.actions[0].getIcon().getResId());
        assertEquals(2, notification.priority);

        // While strobing, the small icon shows the strobe and one action, to stop it, replaces the
        // two.
        this.device.background.get().setStrobeEnabled(true);
        this.device.settle();
        notification = this.shown();
        assertEquals(R.drawable.ic_strobe_light, notification.getSmallIcon().getResId());
        assertEquals(1, notification.actions.length);
        assertEquals("Stop strobe light", notification.actions[0].title);
        this.device.background.get().setStrobeEnabled(false);
        this.device.settle();

        // No settle and no battery intent come between the commit and the check, so the
        // notification follows the preference at once: 305 tenths shows as 86°F.
        this.prefs.edit().putString("TemperatureUnit", "1").commit();
        assertEquals("Discharging, 40%, 86°F", text(this.shown(), Notification.EXTRA_TEXT));
        // "0" sets the priority used while the torch is off to 0, PRIORITY_DEFAULT.
        this.prefs.edit().putString("FlashlightOffNotificationPriority", "0").commit();
        assertEquals(0, this.shown().priority);
    }

    @Test
    public void colourFollowsTheBatteryLevel()
    {
        this.prefs.edit().putBoolean("AlwaysShowNotification", true).commit();
        this.start();
        final int green = ContextCompat.getColor(this.device.app, R.color.notification_green);
        final int yellow = ContextCompat.getColor(this.device.app, R.color.notification_yellow);
        final int red = ContextCompat.getColor(this.device.app, R.color.notification_red);
        // Each pair is a level and its expected colour: above 50 green, 16 to 50 yellow, 15 and
        // below red.
        final int[][] levels = {{51, green}, {50, yellow}, {16, yellow}, {15, red}};

        for (final int[] level : levels)
        {
            this.device.battery(level[0], BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 305);
            this.device.settle();
            // The message names the level, so a failure shows which boundary broke.
            assertEquals("level " + level[0], level[1], this.shown().color);
        }
    }

    @Test
    public void timeLeftShowsOnceBatteryInfoHasAnEstimate() throws InterruptedException
    {
        this.prefs.edit().putBoolean("AlwaysShowNotification", true).commit();
        // Two readings with next to no time between them give no estimate yet, so the subtext must
        // start out null.
        this.device.battery(99, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0, 305);
        this.device.battery(98, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0, 305);
        this.start();
        assertNull(text(this.shown(), Notification.EXTRA_SUB_TEXT));

        // 700 ms a percent, 97 percent left: over a minute.
        Thread.sleep(700);
        // The sleep lets real time pass between readings; the looper's clock is not advanced for
        // this.
        this.device.battery(97, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0, 305);
        this.device.settle();

        final String timeLeft = text(this.shown(), Notification.EXTRA_SUB_TEXT);
        // The pattern accepts both "1 minute" and any larger number of "minutes".
        assertTrue(timeLeft, timeLeft.matches("\\d+ minutes? until empty"));
    }

    @Test
    public void stopsItselfWhenNothingIsToShow()
    {
        // Without AlwaysShowNotification and with the torch off the service stops itself, and the
        // Device then destroys it and clears the field.
        IntentFactory.startNotificationService(this.device.app);
        this.device.settle();
        assertNull(this.device.notification);

        // Lighting the torch starts the service again, and it now shows a notification.
        this.device.background.get().toggleFlash();
        this.device.settle();
        assertNotNull(this.shown());

        // Turning the torch off leaves nothing to show, so the service stops itself again.
        this.device.background.get().toggleFlash();
        this.device.settle();
        assertNull(this.device.notification);
    }
}
