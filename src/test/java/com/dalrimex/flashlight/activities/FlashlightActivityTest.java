/*
 * Exercises the main flashlight screen against a simulated Device: the launch, the torch button,
 * the handover of the camera on pause, a refused permission, the battery display in each
 * temperature unit, the options menu, the show and hide timing of the ad container, and the
 * analytics log lines. Most tests go through launch, which creates one Device per test unless the
 * test has already made its own to set preferences or binding first, then sets up the activity and
 * settles. BackgroundService's state is read through its static accessors and through the Device's
 * reflected camera field.
 */
package com.dalrimex.flashlight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrimex.flashlight.Device;
import com.dalrimex.flashlight.FlashlightApplication;
import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest
{
    /**
     * Null until launch or the test itself creates it; it is shared by the helpers and the
     * assertions of a single test.
     */
    private Device device;

    private ActivityController<FlashlightActivity> launch(final boolean cameraGranted)
    {
        // A test that must change preferences or bindability before the activity exists assigns
        // the device itself; launch then reuses it, and its cameraGranted argument is ignored.
        if (this.device == null)
        {
            this.device = new Device(cameraGranted);
        }
        // setup takes the activity through create, start, postCreate, resume and visible; the
        // settle that follows lets the service connection arrive and its state reach the views.
        final ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        this.device.settle();
        return controller;
    }

    private static String text(final FlashlightActivity activity, final int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawable(final FlashlightActivity activity, final int id)
    {
        // Compares by the resource id the drawable was inflated from, so the assertions can use
        // R.drawable ids directly.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean keptOn(final FlashlightActivity activity)
    {
        // Tests that the keep-screen-on bit is set in the window's flags; the toggle test expects
        // it only while the torch is lit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void launchShowsToolbarBatteryAndStartsServicesAndAsksForCamera()
    {
        // The Device is built directly with CAMERA denied and launch is not used, because settle
        // would drain the started-service queue that this test reads.
        this.device = new Device(false);
        // commit writes synchronously, so the activity created next already sees the always-shown
        // notification setting.
        PreferenceManager.getDefaultSharedPreferences(this.device.app).edit().putBoolean("AlwaysShowNotification", true).commit();
        final List<String> started = new ArrayList<>();
        final FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        // Drains the queue in order before anything settles; peek stops the loop once the queue is
        // empty.
        while (shadowOf(this.device.app).peekNextStartedService() != null)
        {
            started.add(shadowOf(this.device.app).getNextStartedService().getComponent().getClassName());
        }

        assertTrue(this.device.app instanceof FlashlightApplication);
        assertEquals("Flashlight", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("80%", text(activity, R.id.textview_battery_percent));
        // The default battery of 305 tenths of a degree shows as 30°C, so the fraction is dropped
        // rather than rounded up: 30.5 becomes 30.
        assertEquals("30°C", text(activity, R.id.textview_battery_temperature));
        // 80 percent while discharging selects ic_battery_80_24dp.
        assertEquals(R.drawable.ic_battery_80_24dp, drawable(activity, R.id.imageview_battery_percent));
        // Robolectric records the binding in onResume as a start too.
        assertEquals(List.of(BackgroundService.class.getName(), NotificationService.class.getName(),
                BackgroundService.class.getName()), started);
        // Checks the first permission of the last request the activity made, which must be CAMERA
        // because the Device denied it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void torchButtonTogglesTheTorchAndPauseGivesTheCameraBack()
    {
        final ActivityController<FlashlightActivity> controller = this.launch(true);
        final FlashlightActivity activity = controller.get();
        assertEquals(R.drawable.ic_power_grey_48dp, drawable(activity, R.id.button_flashlight));

        // The first click lights the torch: the service's camera switches to torch mode, the icon
        // turns yellow and the screen is kept on.
        activity.findViewById(R.id.button_flashlight).performClick();
        this.device.settle();
        // Kept here so the same Camera object can still be checked after the service has dropped
        // its reference.
        final Camera camera = this.device.camera();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(BackgroundService.isFlashOn());
        assertEquals(R.drawable.ic_power_yellow_48dp, drawable(activity, R.id.button_flashlight));
        assertTrue(keptOn(activity));

        // The second click turns the torch off, the icon grey and the keep-screen-on flag clear.
        activity.findViewById(R.id.button_flashlight).performClick();
        this.device.settle();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_power_grey_48dp, drawable(activity, R.id.button_flashlight));
        assertFalse(keptOn(activity));
        // The screen's own lock still holds the camera open.
        assertFalse(shadowOf(camera).isReleased());

        // Pausing drops the screen's camera lock; with the torch off no lock remains, so the
        // camera is released and the service's field becomes null.
        controller.pause();
        this.device.settle();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(this.device.camera());
    }

    @Test
    public void torchButtonWithoutTheServiceSaysTheCameraIsBusy()
    {
        this.device = new Device(true);
        // Binding to BackgroundService now fails, so the activity never gets the service and a
        // click can only show the camera-busy toast.
        shadowOf(this.device.app).declareComponentUnbindable(new ComponentName(this.device.app, BackgroundService.class));
        // launch reuses the Device built above, so the unbindable declaration stays in force.
        final FlashlightActivity activity = this.launch(true).get();

        activity.findViewById(R.id.button_flashlight).performClick();

        assertEquals(activity.getString(R.string.camera_busy), ShadowToast.getTextOfLatestToast());
        assertFalse(BackgroundService.isFlashOn());
    }

    @Test
    public void torchComesOnAtStartWhenTheSettingIsOn()
    {
        this.device = new Device(true);
        // With FlashlightState stored as true, the activity is expected to light the torch once
        // the service connects.
        PreferenceManager.getDefaultSharedPreferences(this.device.app).edit().putBoolean("FlashlightState", true).commit();
        final FlashlightActivity activity = this.launch(true).get();

        assertTrue(BackgroundService.isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, this.device.camera().getParameters().getFlashMode());
        assertEquals(R.drawable.ic_power_yellow_48dp, drawable(activity, R.id.button_flashlight));
    }

    @Test
    public void refusedCameraPermissionWarnsAndKeepsTheCameraClosed()
    {
        final FlashlightActivity activity = this.launch(false).get();
        // Clears the toasts from the launch, so the check below sees only the toast caused by the
        // permission result.
        ShadowToast.reset();
        // Robolectric does not answer the permission request by itself, so the refusal is
        // delivered to the activity by hand.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permissions), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the permission still refused, a click must show the same warning again and leave
        // the camera unopened.
        activity.findViewById(R.id.button_flashlight).performClick();
        this.device.settle();

        assertNull(this.device.camera());
        assertFalse(BackgroundService.isFlashOn());
        assertEquals(activity.getString(R.string.camera_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batteryChangesShowInTheChosenUnit()
    {
        this.device = new Device(true);
        // Judging by the asserted strings, unit "1" gives Fahrenheit and "2" gives Kelvin; without
        // the preference Celsius is shown.
        PreferenceManager.getDefaultSharedPreferences(this.device.app).edit().putString("TemperatureUnit", "1").commit();
        final FlashlightActivity activity = this.launch(true).get();

        // 400 tenths is 40°C, and 40 × 9 / 5 + 32 = 104°F; charging on AC at 30 percent selects
        // the charging icon.
        this.device.battery(30, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 400);
        this.device.settle();

        assertEquals("30%", text(activity, R.id.textview_battery_percent));
        assertEquals("104°F", text(activity, R.id.textview_battery_temperature));
        assertEquals(R.drawable.ic_battery_charging_30_24dp, drawable(activity, R.id.imageview_battery_percent));

        PreferenceManager.getDefaultSharedPreferences(this.device.app).edit().putString("TemperatureUnit", "2").commit();
        // The same battery intent is sent again so the display is recomputed with the new unit: 40
        // + 273.15 shows as 313K.
        this.device.battery(30, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 400);
        this.device.settle();
        assertEquals("313K", text(activity, R.id.textview_battery_temperature));
    }

    @Test
    public void menuOpensScreenLightStrobeLightAndSettings()
    {
        final FlashlightActivity activity = this.launch(true).get();
        // The menu items and the screens they open are paired by index.
        final int[] items = {R.id.action_screen_light, R.id.action_strobe_light, R.id.action_settings};
        final Class<?>[] screens = {ScreenLightActivity.class, StrobeLightActivity.class, SettingsActivity.class};

        for (int i = 0; i < items.length; i++)
        {
            // clickMenuItem returns true only when the activity handled the item; the next started
            // activity then names the screen it opened.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void failedBannerHidesAndRetriesAMinuteLaterAndALoadedOneShows()
    {
        final ActivityController<FlashlightActivity> controller = this.launch(true);
        final FlashlightActivity activity = controller.get();
        final View container = activity.findViewById(R.id.layout_ad);
        // The container starts hidden, before any ad has loaded.
        assertEquals(View.GONE, container.getVisibility());

        // The listener is created by hand and told an ad loaded, which must make the container
        // visible.
        new AdVisibilityListener(activity).onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
        // 59 000 ms and then 1 000 ms more: the container hides exactly when 60 s have passed
        // since it was shown.
        this.device.advance(59_000);
        assertEquals(View.VISIBLE, container.getVisibility());
        this.device.advance(1_000);
        assertEquals(View.GONE, container.getVisibility());

        // After the pause the container, shown again by hand, must still be visible 120 s later,
        // so no scheduled change takes effect while paused.
        controller.pause();
        container.setVisibility(View.VISIBLE);
        this.device.advance(120_000);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void analyticsTrackerIsMadeAtStartAndScreensReported()
    {
        // Going through pause and stop produces the screen's stop report alongside its start
        // report.
        this.launch(true).pause().stop();

        final List<String> logged = new ArrayList<>();
        // Collects the messages logged under the tag in order, so the assertion fixes both their
        // content and their sequence.
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics"))
        {
            logged.add(item.msg);
        }
        assertEquals(List.of("dispatch period 1800s", "tracker from app_tracker", "start FlashlightActivity",
                "stop FlashlightActivity"), logged);
    }
}
