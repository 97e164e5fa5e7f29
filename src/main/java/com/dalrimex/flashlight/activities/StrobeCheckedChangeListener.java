package com.dalrimex.flashlight.activities;

import android.widget.CompoundButton;

/**
 * Will be called when the strobe switch is flipped on or off.
 */
class StrobeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * The {@link StrobeLightActivity} for this class.
     */
    final StrobeLightActivity activity;

    /**
     * Instantiates a new {@link StrobeCheckedChangeListener}.
     *
     * @param activity The {@link StrobeLightActivity} for this class.
     */
    StrobeCheckedChangeListener(final StrobeLightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton switchCompat,
                                 final boolean isChecked)
    {
        // A change made before the service connects is not sent. StrobeUpdateTask applies the
        // switch state once the connection is made.
        if (this.activity.strobeServiceConnection.isConnected())
        {
            this.activity.strobeServiceConnection.getController().setStrobeEnabled(isChecked);
        }
    }
}
