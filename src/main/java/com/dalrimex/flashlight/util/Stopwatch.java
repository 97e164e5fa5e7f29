package com.dalrimex.flashlight.util;

/**
 * Utility object that can be used to capture an observable duration of some event
 * within the application.
 */
public class Stopwatch
{
    /**
     * The state of this stopwatch.
     */
    private boolean running = false;

    /**
     * The start time in nanos.
     */
    private long startNanos = 0;

    /**
     * The stop time in nanos.
     */
    private long stopNanos = 0;

    /**
     * Marks the stopwatch as started and captures the start time.
     */
    public void start()
    {
        // nanoTime is unaffected by wall-clock changes, and only the difference between two
        // readings means anything. Calling start again restarts the count instead of adding to it.
        this.startNanos = System.nanoTime();
        this.running = true;
    }

    /**
     * Marks the stopwatch as stopped and captures the stop time.
     */
    public void stop()
    {
        this.stopNanos = System.nanoTime();
        this.running = false;
    }

    /**
     * Gets the difference between start and stop time in
     * milliseconds.
     *
     * @return The difference between start and stop time in
     * milliseconds.
     */
    public long getElapsedMillis()
    {
        // While running, this measures up to now. After stop, the value is fixed. Truncation turns
        // 1999999 ns into 1 ms.
        return (this.running
                ? System.nanoTime() - this.startNanos
                : this.stopNanos - this.startNanos) / 1000000;
    }
}
