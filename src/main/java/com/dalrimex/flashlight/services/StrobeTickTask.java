package com.dalrimex.flashlight.services;

/**
 *
 * Runnable class to allow a strobe effect when a scheduled time has elapsed
 */
class StrobeTickTask implements Runnable {
	final BackgroundService service;

	StrobeTickTask(BackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Each tick inverts the current state. setFlashEnabled schedules the next tick while the
		// strobe stays enabled.
		service.setFlashEnabled(!BackgroundService.flashOn.get());
	}
}
