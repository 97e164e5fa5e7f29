package com.dalrimex.flashlight.control;

/**
 * Controls the flashlight either through the camera or screen, and its respective state.
 *
 */
public interface FlashlightControl {

    /**
     * Acquires a lock on the camera and opens it.
     */
    void acquireCameraLock();

    /**
     * Releases a lock on the camera.
     */
    void releaseCameraLock();

    /**
     * Sets the strobe period time.
     *
     * @param flashPeriod Time to set for our flashlight period.
     */
    void setStrobePeriod(final long flashPeriod);

    /**
     * Sets the flashlight on.
     *
     * @param isFlashOn Sets the flashlight on or off.
     */
    void setFlashEnabled(final boolean isFlashOn);

    /**
     * Starts or stops the strobe light.
     *
     * @param on Flag to start or stop the strobe light.
     */
    void setStrobeEnabled(final boolean on);

    /**
     * Toggles the flashlight on or off.
     */
    void toggleFlash();

}
