package com.dalrimex.flashlight.services;

/**
 *
 * Runnable class used to release a camera on another thread
 */
class ReleaseCameraTask implements Runnable {
	final BackgroundService service;

	ReleaseCameraTask(BackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Posted only by releaseCameraLock once no locks remain and the flash is off.
		service.releaseCamera();
	}
}
