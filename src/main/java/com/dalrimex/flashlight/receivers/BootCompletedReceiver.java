/*
 * On boot, starts the background service every time, and starts the notification service only when
 * the always-show-notification preference is set.
 */
package com.dalrimex.flashlight.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.flashlight.util.AppPreferences;
import com.dalrimex.flashlight.util.IntentFactory;

/*
	BroadcastReceiver to respond to android.intent.action.BOOT_COMPLETED action
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IntentFactory.startBackgroundService(context);
		// When this preference is off, no notification service is started at boot.
		if(new AppPreferences(context).isAlwaysShowNotification())
			IntentFactory.startNotificationService(context);
	}
}
