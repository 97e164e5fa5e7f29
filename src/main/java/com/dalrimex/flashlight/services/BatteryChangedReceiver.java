/*
 * Forwards each battery broadcast to its BackgroundService, which updates the shared battery
 * status and sends a local battery-changed broadcast.
 */
package com.dalrimex.flashlight.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryChangedReceiver extends BroadcastReceiver {
	final BackgroundService service;

	BatteryChangedReceiver(BackgroundService service) {
		super();

		this.service = service;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		service.handleBatteryChanged(intent);
	}
}
