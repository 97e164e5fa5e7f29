/*
 * Tests BackgroundService directly, through the instance the Device created: the actions sent by
 * the notification, the receiver's handling of blank or unknown actions, the counted camera lock,
 * and the strobe's single lock and its period. Work on the service's handler looper only runs
 * inside settle, so each check follows a settle. The camera is reached through the Device's
 * reflected field, which becomes null once the service releases it.
 */
package com.dalrimex.flashlight.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.dalrimex.flashlight.Device;
import com.dalrimex.flashlight.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest
{
    private Device device;

    private BackgroundService service;

    @Before
    public void setUp()
    {
        this.device = new Device(true);
        this.service = this.device.background.get();
    }

    @Test
    public void notificationActionsToggleTheTorchAndStopTheStrobe() throws Exception
    {
        // send fires the PendingIntent; settling delivers it to the service's receiver, which
        // turns the torch on.
        IntentFactory.toggleFlashBroadcast(this.device.app).send();
        this.device.settle();
        assertTrue(BackgroundService.isFlashOn());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, this.device.camera().getParameters().getFlashMode());

        this.service.setStrobeEnabled(true);
        this.device.settle();
        // Both broadcasts are queued before one settle: toggling while the strobe runs followed by
        // disabling the strobe must leave everything off.
        IntentFactory.toggleFlashBroadcast(this.device.app).send();
        IntentFactory.disableStrobeBroadcast(this.device.app).send();
        this.device.settle();
        assertFalse(BackgroundService.isStrobeEnabled());
        assertFalse(BackgroundService.isFlashOn());
    }

    @Test
    public void blankOrUnknownActionsAreIgnored()
    {
        // The receiver is built by hand so onReceive can be called directly without any broadcast.
        final FlashActionReceiver receiver = new FlashActionReceiver(this.service);
        this.service.setStrobeEnabled(true);
        this.device.settle();

        // An intent with no action, one whose action is a single space and an unrelated action
        // must all leave the running strobe alone.
        receiver.onReceive(this.device.app, new Intent());
        receiver.onReceive(this.device.app, new Intent(" "));
        receiver.onReceive(this.device.app, new Intent("com.dalrimex.flashlight.action.STROBE_LIGHT_CHANGED"));

        assertTrue(BackgroundService.isStrobeEnabled());
    }

    @Test
    public void cameraIsReleasedOnlyWhenNoLockIsLeftAndTheTorchIsOff()
    {
        // Two acquisitions bring the count to two, so the first release below must keep the camera
        // open.
        this.service.acquireCameraLock();
        this.service.acquireCameraLock();
        this.device.settle();
        final Camera camera = this.device.camera();
        assertNotNull(camera);

        this.service.releaseCameraLock();
        this.device.settle();
        assertFalse(shadowOf(camera).isReleased());
        this.service.releaseCameraLock();
        this.device.settle();
        assertTrue(shadowOf(camera).isReleased());

        // An extra release does not leave the count below zero.
        this.service.releaseCameraLock();
        // One acquisition brings the count to one; the torch is then lit, and releasing the lock
        // must not close the camera while the torch burns.
        this.service.acquireCameraLock();
        this.service.toggleFlash();
        this.device.settle();
        this.service.releaseCameraLock();
        this.device.settle();
        assertFalse(shadowOf(this.device.camera()).isReleased());
        // With no lock left, turning the torch off releases the camera and clears the service's
        // field.
        this.service.toggleFlash();
        this.device.settle();
        assertNull(this.device.camera());
    }

    @Test
    public void strobeTakesOneLockAndStopsWithTheTorchOff()
    {
        // With a 300 ms period, one advance of 300 ms moves the strobe exactly one tick.
        this.service.setStrobePeriod(300);
        this.service.setStrobeEnabled(true);
        // Enabling twice must take only one lock: the single disable below still releases the
        // camera.
        this.service.setStrobeEnabled(true);
        this.device.settle();
        assertTrue(BackgroundService.isStrobeEnabled());
        assertTrue(BackgroundService.isFlashOn());
        // Manual toggles are ignored while the strobe runs.
        this.service.toggleFlash();
        this.device.settle();
        assertTrue(BackgroundService.isFlashOn());
        // One 300 ms tick turns the flash off.
        this.device.advance(300);
        assertFalse(BackgroundService.isFlashOn());

        // Kept before disabling, because the service's field is cleared when the camera is
        // released.
        final Camera camera = this.device.camera();
        this.service.setStrobeEnabled(false);
        this.device.settle();
        assertFalse(BackgroundService.isStrobeEnabled());
        assertFalse(BackgroundService.isFlashOn());
        assertTrue(shadowOf(camera).isReleased());
    }
}
