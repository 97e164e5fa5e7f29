package com.dalrimex.flashlight.services;

import android.os.Binder;

import com.dalrimex.flashlight.control.FlashlightControl;

/**
 * Class used for the client Binder.  Because we know this service always runs in
 * the same process as its clients, we don't need to deal with IPC.
 */
public class ServiceBinder extends Binder {
	/**
	 * One binder per service instance. It hands clients the service typed as FlashlightControl.
	 */
	final BackgroundService service;

	public ServiceBinder(BackgroundService service) {
		super();
		this.service = service;
	}

	/**
	 * Return the running service so clients can call its public methods
	 * @return Instance of the running service
	 */
	public FlashlightControl getService() {
		return service;
	}
}
