package com.dalrimex.flashlight.control;

/**
 * Controls the flashlight either through the camera or screen, and its respective state.
 *
 */
public interface FlashlightControl {

    /**
     * Acquires a lock on the camera and opens it.
     */
    void enableFlash();

    /**
     * Releases a lock on the camera.
     */
    void disableFlash();

    /**
     * Sets the strobe period time.
     *
     * @param flashPeriod Time to set for our flashlight period.
     */
    void togglePeriod(final long flashPeriod);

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
    void setFlashLocked(final boolean on);

    /**
     * Toggles the flashlight on or off.
     */
    void toggleFlashLocked();

}
