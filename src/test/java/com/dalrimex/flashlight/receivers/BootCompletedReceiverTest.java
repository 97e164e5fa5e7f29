/*
 * Sends the boot-completed broadcast and checks which services the receiver starts:
 * BackgroundService on every boot, and NotificationService after it only when
 * AlwaysShowNotification is set. No Device is built, so the started-service queue is read directly
 * and no service is ever created.
 */
package com.dalrimex.flashlight.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private String bootAndNextStartedService()
    {
        // sendBroadcast only queues delivery; idling the main looper runs the receiver.
        this.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Takes one entry off the queue; if the receiver started nothing this throws
        // NullPointerException.
        return shadowOf(this.app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void bootStartsTheBackgroundServiceAndTheNotificationOnlyWhenAlwaysShown()
    {
        assertEquals(BackgroundService.class.getName(), this.bootAndNextStartedService());
        // With the preference unset, nothing follows BackgroundService on the queue.
        assertNull(shadowOf(this.app).getNextStartedService());

        // commit writes synchronously, so the next boot already sees the setting.
        PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean("AlwaysShowNotification", true).commit();
        assertEquals(BackgroundService.class.getName(), this.bootAndNextStartedService());
        assertEquals(NotificationService.class.getName(), shadowOf(this.app).getNextStartedService().getComponent().getClassName());
    }
}
