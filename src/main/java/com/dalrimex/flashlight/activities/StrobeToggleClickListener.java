package com.dalrimex.flashlight.activities;

import android.view.View;

/**
 * Listener that will be triggered when the strobe image is clicked/tapped.
 */
class StrobeToggleClickListener implements View.OnClickListener
{
    /**
     * The {@link StrobeLightActivity} for this class.
     */
    final StrobeLightActivity activity;

    /**
     * Instantiates a new {@link StrobeToggleClickListener}.
     *
     * @param activity The {@link StrobeLightActivity} for this class.
     */
    StrobeToggleClickListener(final StrobeLightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view)
    {
        // The switch is toggled rather than the controller, so the switch stays the one record of
        // the strobe's on/off choice.
        this.activity.flashSwitch.toggle();
    }
}
