/*
 * Keeps the FlashlightControl obtained by binding to BackgroundService and whether that binding is
 * live, and calls empty overridable hooks on connect and on disconnect.
 */
package com.dalrimex.flashlight.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalrimex.flashlight.control.FlashlightControl;
import com.dalrimex.flashlight.util.AppLog;

public class BackgroundServiceConnection implements ServiceConnection {
	private FlashlightControl controller;
	private boolean connected;

	public void onConnected() { }

	public FlashlightControl getController() {
		return controller;
	}

	public boolean isConnected() {
		return connected;
	}

	public void onDisconnected() { }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only a ServiceBinder, as returned by BackgroundService.onBind, passes this cast; any
		// other binder type throws ClassCastException.
		ServiceBinder binder = (ServiceBinder)service;
		// Get the instance of the local service
		controller = binder.getService();
		connected = true;
		onConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		AppLog.logDebug("BackgroundServiceConnection", "onServiceDisconnected()");
		// Runs before the controller is cleared, so an override can still reach it through
		// getController().
		onDisconnected();
		controller = null;
		connected = false;
	}
}
