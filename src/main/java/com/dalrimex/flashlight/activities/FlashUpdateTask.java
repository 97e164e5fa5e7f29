package com.dalrimex.flashlight.activities;

import com.dalrimex.flashlight.control.FlashlightControl;
import com.dalrimex.flashlight.services.BackgroundServiceConnection;

/**
 * A {@link com.dalrimex.flashlight.services.BackgroundServiceConnection} object that
 * handles setting up the flash after launching the app.
 */
class FlashUpdateTask extends BackgroundServiceConnection
{
    /**
     * The outer activity.
     */
    final FlashlightActivity activity;

    /**
     * Instantiates a new {@link FlashUpdateTask}.
     *
     * @param activity A {@link FlashlightActivity}.
     */
    FlashUpdateTask(final FlashlightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConnected()
    {
        final FlashlightControl controller = this.getController();

        // A camera lock is taken before any flash state is applied to the controller.
        controller.acquireCameraLock();

        // When the activity's flashOnAtStart flag is set, the flash is switched on once. The flag
        // is then cleared so later connections do not switch it on again.
        if (this.activity.flashOnAtStart)
        {
            controller.setFlashEnabled(true);
            this.activity.flashOnAtStart = false;
        }

        // The icon is refreshed after the state change so it reflects the controller's new state.
        this.activity.updateFlashlightIcon();
    }
}
