package com.dalrimex.flashlight.services;

/**
 *
 * Runnable class to set the torch flash on the service's handler thread
 */
class FlashToggleTask implements Runnable {
	/**
	 * The target state is fixed when posted, so a queued toggle applies that state regardless of
	 * changes before it runs.
	 */
	final BackgroundService service;
    private final boolean enabled;

    public FlashToggleTask(BackgroundService service, boolean enabled) {
		this.service = service;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        service.setFlashEnabled(enabled);
    }
}
