package com.dalrimex.flashlight.activities;

import com.dalrimex.flashlight.control.FlashlightControl;
import com.dalrimex.flashlight.services.BackgroundServiceConnection;

/**
 * A {@link BackgroundServiceConnection} object that handles setting up the
 * strobe light after launching the app.
 */
class StrobeUpdateTask extends BackgroundServiceConnection
{
    /**
     * The outer activity.
     */
    final StrobeLightActivity activity;

    /**
     * Instantiates a new {@link StrobeUpdateTask}.
     *
     * @param activity A {@link StrobeLightActivity}.
     */
    StrobeUpdateTask(final StrobeLightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConnected()
    {
        final FlashlightControl controller = this.getController();

        // On connecting, the controller takes a camera lock and is then given the current period and
        // switch state. This covers changes the listeners skipped while no connection existed.
        controller.acquireCameraLock();

        controller.setStrobePeriod(this.activity.getStrobePeriod());

        controller.setStrobeEnabled(this.activity.flashSwitch.isChecked());
    }
}
