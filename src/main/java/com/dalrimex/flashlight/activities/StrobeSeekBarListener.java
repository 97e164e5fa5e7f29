package com.dalrimex.flashlight.activities;

import android.widget.SeekBar;

/**
 * Will be called when the strobe seekbar changes its progress.
 */
class StrobeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * The {@link StrobeLightActivity} for this class.
     */
    final StrobeLightActivity activity;

    /**
     * Instantiates a new {@link StrobeSeekBarListener}.
     *
     * @param activity The {@link StrobeLightActivity} for this class.
     */
    StrobeSeekBarListener(final StrobeLightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar,
                                  final int progress,
                                  final boolean fromUser)
    {
        if (this.activity.strobeServiceConnection.isConnected())
        {
            // The period comes from the activity rather than from progress, so the conversion
            // lives in one place. Changes made before connection are applied by StrobeUpdateTask.
            this.activity.strobeServiceConnection.getController().setStrobePeriod(this.activity.getStrobePeriod());
        }
    }

    /**
     * Nothing is needed when a drag starts or stops, because each progress change is applied
     * immediately.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar)
    {

    }
}
