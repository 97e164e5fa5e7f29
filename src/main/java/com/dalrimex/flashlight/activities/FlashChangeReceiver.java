package com.dalrimex.flashlight.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.flashlight.util.StringUtils;

/**
 * Will receive flashlight and battery updates and compels the activity to
 * refresh the matching views.
 */
class FlashChangeReceiver extends BroadcastReceiver
{
    /**
     * The outer activity.
     */
    final FlashlightActivity activity;

    /**
     * Instantiates a new {@link FlashChangeReceiver}.
     *
     * @param activity A {@link FlashlightActivity}.
     */
    FlashChangeReceiver(final FlashlightActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context,
                          final Intent intent)
    {
        final String intentAction = intent.getAction();

        // Intents with a null, empty or blank action are ignored. The check also keeps a null out
        // of the String switch, which would throw.
        if (!StringUtils.isBlank(intentAction))
        {
            // A String switch compares with equals, so the action must match exactly. Any other
            // action is ignored.
            switch (intentAction)
            {
                case "com.dalrimex.flashlight.action.FLASH_CHANGED":
                    this.activity.updateFlashlightIcon();
                    break;
                case "com.dalrimex.flashlight.action.BATTERY_CHANGED":
                    this.activity.updateBatteryInfo();
                    break;
                default:
                    break;
            }
        }
    }
}
