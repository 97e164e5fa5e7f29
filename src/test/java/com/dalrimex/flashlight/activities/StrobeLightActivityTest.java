/*
 * Drives the strobe screen against a Device: the switch turns BackgroundService's strobe on and
 * off, the seek bar sets how fast it ticks, a switch set before the service connects takes effect
 * on connect, a tap on the switch row flips the switch, back stops the strobe and pause gives the
 * camera back. Every test gets a fresh Device and a set-up, settled activity from launch; the
 * flash and strobe state is read through BackgroundService's static accessors.
 */
package com.dalrimex.flashlight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;

import com.dalrimex.flashlight.Device;
import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.services.BackgroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StrobeLightActivityTest
{
    private Device device;

    private ActivityController<StrobeLightActivity> controller;

    private StrobeLightActivity activity;

    @Before
    public void launch()
    {
        // A new Device per test also resets the static flash and strobe flags left over from
        // earlier tests.
        this.device = new Device(true);
        this.controller = Robolectric.buildActivity(StrobeLightActivity.class).setup();
        this.activity = this.controller.get();
        // Settling lets the activity bind to the service; the pause test shows the service is then
        // holding the camera open.
        this.device.settle();
    }

    @Test
    public void switchStrobesTheTorchAtTheSeekBarsInterval()
    {
        ((SeekBar) this.activity.findViewById(R.id.seekbar_interval)).setProgress(8);
        ((SwitchCompat) this.activity.findViewById(R.id.switch_flashlight)).setChecked(true);
        this.device.settle();
        assertTrue(BackgroundService.isStrobeEnabled());

        // The four samples are taken 200 ms apart and must alternate, so every 200 ms step flips
        // the flash an odd number of times at progress 8.
        final boolean[] states = new boolean[4];
        for (int i = 0; i < states.length; i++)
        {
            states[i] = BackgroundService.isFlashOn();
            this.device.advance(200);
        }
        assertTrue(states[0] != states[1] && states[1] != states[2] && states[2] != states[3]);

        // A slower interval: no tick before it is over.
        ((SeekBar) this.activity.findViewById(R.id.seekbar_interval)).setProgress(7);
        // The first 200 ms lets the new interval take hold; over the next 400 ms the flash must
        // then flip an odd number of times.
        this.device.advance(200);
        final boolean before = BackgroundService.isFlashOn();
        this.device.advance(200);
        this.device.advance(200);
        assertTrue(before != BackgroundService.isFlashOn());

        ((SwitchCompat) this.activity.findViewById(R.id.switch_flashlight)).setChecked(false);
        this.device.settle();
        assertFalse(BackgroundService.isStrobeEnabled());
        assertFalse(BackgroundService.isFlashOn());
        // A further second passes with the flash still off, so no strobe tick stays scheduled
        // after the switch is turned off.
        this.device.advance(1000);
        assertFalse(BackgroundService.isFlashOn());
    }

    @Test
    public void switchFlippedBeforeTheServiceConnectsStartsTheStrobeOnConnect()
    {
        // A second activity, taken only through resume and not settled, so its service connection
        // has not been delivered yet.
        final StrobeLightActivity fresh = Robolectric.buildActivity(StrobeLightActivity.class).create().start().resume().get();
        ((SwitchCompat) fresh.findViewById(R.id.switch_flashlight)).setChecked(true);
        // Until settle delivers the connection, the checked switch cannot reach the service.
        assertFalse(BackgroundService.isStrobeEnabled());
        this.device.settle();
        assertTrue(BackgroundService.isStrobeEnabled());
    }

    @Test
    public void tappingTheSwitchRowFlipsTheSwitch()
    {
        final SwitchCompat flashSwitch = this.activity.findViewById(R.id.switch_flashlight);
        // Clicking the row container, not the switch itself, must flip the switch each time.
        this.activity.findViewById(R.id.layout_switch_flashlight).performClick();
        assertTrue(flashSwitch.isChecked());
        this.activity.findViewById(R.id.layout_switch_flashlight).performClick();
        assertFalse(flashSwitch.isChecked());
    }

    @Test
    public void backStopsTheStrobe()
    {
        ((SwitchCompat) this.activity.findViewById(R.id.switch_flashlight)).setChecked(true);
        this.device.settle();

        // onBackPressed is called directly on the activity rather than through a key event.
        this.activity.onBackPressed();
        this.device.settle();

        assertFalse(BackgroundService.isStrobeEnabled());
        assertFalse(BackgroundService.isFlashOn());
    }

    @Test
    public void pauseGivesTheCameraBack()
    {
        // The camera is already open after launch with the torch unused, so the screen holds a
        // camera lock of its own.
        final Camera camera = this.device.camera();
        assertFalse(shadowOf(camera).isReleased());

        this.controller.pause();
        this.device.settle();

        assertTrue(shadowOf(camera).isReleased());
    }
}
