package com.dalrimex.flashlight.activities;

import android.view.View;
import android.widget.Toast;

import com.dalrimex.flashlight.R;

/**
 * Basic implementation of an {@link android.view.View.OnClickListener}
 * that calls the flashlight controller when the service is connected
 * and otherwise shows a camera busy message.
 */
class CameraButtonListener implements View.OnClickListener
{
    /**
     * The {@link FlashlightActivity} instance.
     */
    final FlashlightActivity activity;

    /**
     * Instantiates a new {@link CameraButtonListener}.
     *
     * @param activity A {@link FlashlightActivity} instance.
     */
    CameraButtonListener(final FlashlightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Without a connection there is no controller to act on. The user is told the camera is
        // busy instead.
        if (this.activity.serviceConnection.isConnected())
        {
            this.activity.serviceConnection.getController().toggleFlash();
        }
        else
        {
            // LENGTH_LONG keeps the busy message up long enough to be read.
            Toast.makeText(this.activity,
                    this.activity.getString(R.string.camera_busy),
                    Toast.LENGTH_LONG).show();
        }
    }
}
