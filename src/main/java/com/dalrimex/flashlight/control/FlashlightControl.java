package com.dalrimex.flashlight.control;

/**
 * Controls the flashlight either through the camera or screen, and its respective state.
 *
 */
public interface FlashlightControl {

    /**
     * Turns on the flashlight.
     */
    void turnOn();

    /**
     * Turns off the flashlight.
     */
    void turnOff();

    /**
     * Sets the flashlight period time.
     *
     * @param flashPeriod Time to set for our flashlight period.
     */
    void setPeriod(final long flashPeriod);

    /**
     * Sets the flashlight on.
     *
     * @param isFlashOn Sets the flashlight on or off.
     */
    void setFlashOn(final boolean isFlashOn);

    /**
     * Changes the screen properties based on flag.
     *
     * @param on Flag to turn on or off the screen.
     */
    void setScreenOn(final boolean on);

    /**
     * Releases the flashlight control and properties.
     */
    void release();

}
