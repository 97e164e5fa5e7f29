package com.dalrimex.flashlight.util;

/**
 * Provides utility methods for manipulating strings.
 */
public class StringUtils
{
    /**
     * Determines if a string is null, empty ("") or only white space.
     *
     * @param str The string to check.
     * @return {@code true} if the string is null, empty or only white space, {@code false} otherwise.
     */
    public static boolean isBlank(final String str)
    {
        boolean blank = false;
        // A null counts as blank, and an empty string counts as blank because the loop never runs.
        if (str != null)
        {
            boolean whiteSpace = true;
            final int len = str.length();

            for (int i = 0; i < len; ++i)
            {
                // The check stops at the first non-whitespace character. Character.isWhitespace
                // returns false for a non-breaking space, so a string made only of those is not
                // blank.
                if (!Character.isWhitespace(str.charAt(i)))
                {
                    whiteSpace = false;
                    break;
                }
            }

            if (whiteSpace)
            {
                blank = true;
            }
        }
        else
        {
            blank = true;
        }
        return blank;
    }
}
