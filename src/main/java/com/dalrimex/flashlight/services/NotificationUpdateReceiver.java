/*
 * Rebuilds the notification on each local battery, flash or strobe change broadcast that
 * NotificationService registers it for.
 */
package com.dalrimex.flashlight.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NotificationUpdateReceiver extends BroadcastReceiver {
	final NotificationService service;

	NotificationUpdateReceiver(NotificationService service) {
		super();

		this.service = service;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		service.updateNotification();
	}
}
