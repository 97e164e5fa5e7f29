package com.dalrimex.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;

import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.services.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device's part, for the tests and the start: what Android does around the app. It grants or
 * refuses CAMERA, keeps a sticky battery intent, creates and starts the services the app starts,
 * hands a bound connection the real BackgroundService's binder and runs the loopers.
 */
public final class Device
{
    public final Application app = RuntimeEnvironment.getApplication();

    public final ServiceController<BackgroundService> background;

    public ServiceController<NotificationService> notification;

    public Device(final boolean cameraGranted)
    {
        // The app's static state outlives a Robolectric test, a process does not.
        ((AtomicBoolean) ReflectionHelpers.getStaticField(BackgroundService.class, "flashOn")).set(false);
        ((AtomicBoolean) ReflectionHelpers.getStaticField(BackgroundService.class, "strobeEnabled")).set(false);
        ReflectionHelpers.setField(BackgroundService.getBatteryStatus(), "lastPercent", -1);
        if (cameraGranted)
        {
            shadowOf(this.app).grantPermissions(Manifest.permission.CAMERA);
        }
        else
        {
            shadowOf(this.app).denyPermissions(Manifest.permission.CAMERA);
        }
        this.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 305);
        this.background = Robolectric.buildService(BackgroundService.class).create();
        // Its handler thread runs when the device settles, never halfway through the main thread's work.
        shadowOf(this.handlerLooper()).pause();
        shadowOf(this.app).setComponentNameAndServiceForBindService(
                new ComponentName(this.app, BackgroundService.class), this.background.get().onBind(null));
    }

    /**
     * Sends the sticky battery intent, as the phone does on each change.
     */
    public void battery(final int level, final int status, final int plugged, final int tenthsCelsius)
    {
        this.app.sendStickyBroadcast(batteryIntent(level, 100, status, plugged, tenthsCelsius));
    }

    /**
     * A battery intent as the phone sends it.
     */
    public static Intent batteryIntent(final int level, final int scale, final int status, final int plugged,
                                       final int tenthsCelsius)
    {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
    }

    /**
     * The camera that BackgroundService holds open, or null.
     */
    public Camera camera()
    {
        return ReflectionHelpers.getField(this.background.get(), "camera");
    }

    private Looper handlerLooper()
    {
        return ReflectionHelpers.getField(this.background.get(), "looper");
    }

    /**
     * Runs the main looper, the service's handler thread and the services started meanwhile until
     * all is done.
     */
    public void settle()
    {
        for (int i = 0; i < 4; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(this.handlerLooper()).idle();
            this.runStartedServices();
        }
    }

    /**
     * Lets the clock run on, then settles.
     */
    public void advance(final long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        this.settle();
    }

    private void runStartedServices()
    {
        Intent intent;
        while ((intent = shadowOf(this.app).getNextStartedService()) != null)
        {
            if (intent.getComponent().getClassName().equals(BackgroundService.class.getName()))
            {
                this.background.withIntent(intent).startCommand(0, 1);
                continue;
            }
            if (this.notification == null)
            {
                this.notification = Robolectric.buildService(NotificationService.class, intent).create();
            }
            this.notification.withIntent(intent).startCommand(0, 1);
        }
        if (this.notification != null && shadowOf(this.notification.get()).isStoppedBySelf())
        {
            this.notification.destroy();
            this.notification = null;
        }
    }
}
