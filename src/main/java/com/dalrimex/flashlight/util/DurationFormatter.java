package com.dalrimex.flashlight.util;

import android.content.Context;

import com.dalrimex.flashlight.R;

/**
 * Provides utility methods for displaying a duration in a pretty format.
 */
public class DurationFormatter
{
    /**
     * Gets a duration in a pretty string format.
     *
     * @param duration The duration in milliseconds to format.
     * @param seconds  Whether or not seconds is rendered in a time string.
     * @return A pretty time string in the format of '[x]d [x]h [x]m [x]s.'
     */
    public static String formatDuration(final long duration, final boolean seconds)
    {
        final StringBuilder builder = new StringBuilder();

        // Milliseconds below a whole second are dropped. Anything under 1000 ms prints "--".
        final long totalSeconds = duration / 1000;

        if (totalSeconds > 0)
        {
            boolean header = false;

            // Each unit is taken modulo the next larger one, while days are unbounded. For
            // example, 90061000 ms gives 1d 1h 1m 1s.
            final long sSec = (totalSeconds >= 60) ? (totalSeconds % 60) : totalSeconds;
            final long sMin = ((totalSeconds / 60) >= 60) ? ((totalSeconds / 60) % 60) : (totalSeconds / 60);
            long sHour = (((totalSeconds / 60) / 60) >= 24) ? (((totalSeconds / 60) / 60) % 24) : ((totalSeconds / 60) / 60);
            long sDay = ((((totalSeconds / 60) / 60) / 24));

            // Zero units in the middle are skipped, e.g. 86401000 ms with seconds gives "1d 1s".
            if (sDay > 0)
            {
                builder
                        .append(sDay)
                        .append("d");
                header = true;
            }

            if (sHour > 0)
            {
                builder
                        .append((header ? " " : ""))
                        .append(sHour)
                        .append("h");
                header = true;
            }

            // Without seconds, minutes are printed even when zero if nothing larger was, e.g.
            // 30000 ms gives "0m".
            if ((!header && !seconds) || sMin > 0)
            {
                builder
                        .append((header ? " " : ""))
                        .append(sMin)
                        .append("m");
                header = true;
            }

            // Seconds print only when asked for, and then when nonzero or when nothing else was
            // printed. For example, 3600000 ms gives "1h".
            if ((seconds) && (sSec > 0 || !header))
            {
                builder
                        .append((header ? " " : ""))
                        .append(sSec)
                        .append("s");
            }
        }
        else
        {
            builder.append("--");
        }

        return builder.toString();
    }

    /**
     * Gets a duration in a pretty localized format.
     *
     * @param context  A {@link Context}.
     * @param duration The duration in milliseconds to format.
     * @return A pretty time string in the format of '[x]d [x]h [x]m.'
     */
    public static String formatDurationLocalized(final Context context, final long duration)
    {
        final StringBuilder builder = new StringBuilder();

        // Under one second this returns an empty string, not "--". Seconds are never shown here.
        final long totalSeconds = duration / 1000;

        if (totalSeconds > 0)
        {
            final long sSec = (totalSeconds >= 60) ? (totalSeconds % 60) : totalSeconds;
            long sMin = ((totalSeconds / 60) >= 60) ? ((totalSeconds / 60) % 60) : (totalSeconds / 60);
            long sHour = (((totalSeconds / 60) / 60) >= 24) ? (((totalSeconds / 60) / 60) % 24) : ((totalSeconds / 60) / 60);
            long sDay = ((((totalSeconds / 60) / 60) / 24));

            // Once there is at least an hour, minutes are rounded into the hours, and a 24th hour
            // into the days.
            if (sHour >= 1)
            {
                // For example, 5400000 ms is 1h 30m, which shows as 2 hours with no minutes.
                if (sMin >= 30)
                {
                    sHour++;
                }
                if (sHour == 24)
                {
                    sDay++;
                    sHour = 0;
                }
                sMin = 0;
            }

            boolean header = false;

            if (sDay > 0)
            {
                // The singular or plural string is chosen by the count, and the count is passed in
                // as its format argument.
                builder.append(context.getString((sDay > 1) ? R.string.days : R.string.day, sDay));
                header = true;
            }

            if (sHour > 0)
            {
                builder
                        .append((header ? " " : ""))
                        .append(context.getString((sHour > 1) ? R.string.hours : R.string.hour, sHour));
                header = true;
            }

            if (sMin > 0)
            {
                builder
                        .append((header ? " " : ""))
                        .append(context.getString((sMin > 1) ? R.string.minutes : R.string.minute, sMin));
            }
        }
        return builder.toString();
    }
}
