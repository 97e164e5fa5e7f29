package com.dalrimex.flashlight.util;

import android.util.Log;

/**
 * Logging helpers. Debug and warning messages are discarded;
 * errors are written to {@link Log}.
 */
public class AppLog
{
    /**
     * Discards a debug message.
     *
     * @param logTag  The tag for the message.
     * @param message The message.
     * @return Always 0.
     */
    public static int logDebug(final String logTag, final String message)
    {
        // The message is discarded, but callers still build it, so any concatenation they do is
        // still paid for.
        return 0;
    }

    /**
     * Logs an {@link Log#ERROR} log level message
     * to the console.
     *
     * @param logTag  The tag for the {@link Log#ERROR}.
     * @param message The message to log in the {@link Log#ERROR}.
     * @param t       A {@link Throwable}.
     * @return The number of bytes written to the console.
     */
    public static int logError(final String logTag, final String message, final Throwable t)
    {
        // Only errors reach the log. The return value is whatever Log.e reports.
        return Log.e(logTag, message, t);
    }

    /**
     * Discards a warning message.
     *
     * @param logTag  The tag for the message.
     * @param message The message.
     * @return Always 0.
     */
    public static int logWarning(final String logTag, final String message)
    {
        // Warnings are discarded just like debug messages.
        return 0;
    }
}
