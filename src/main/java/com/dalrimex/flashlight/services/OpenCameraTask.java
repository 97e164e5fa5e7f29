package com.dalrimex.flashlight.services;

/**
 * Runnable class used to safely open a camera instance on another thread
 */
class OpenCameraTask implements Runnable {
	final BackgroundService service;

	OpenCameraTask(BackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// The result is ignored. A failed open leaves camera null and later toggles do nothing.
		service.openCamera();
	}
}
