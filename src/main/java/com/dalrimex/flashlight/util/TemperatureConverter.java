package com.dalrimex.flashlight.util;

/**
 * Converts a temperature to a different unit.
 */
public class TemperatureConverter
{
    /**
     * Converts a celsius temperature to a fahrenheit temperature.
     *
     * @param celsius The celsius temperature.
     * @return The fahrenheit temperature.
     */
    public static float toFahrenheit(final float celsius)
    {
        // For example, 30.5 gives 274.5 / 5 + 32 = 86.9.
        return ((9 * celsius) / 5.0f) + 32.0f;
    }

    /**
     * Converts a temperature in tenths of a degree Celsius
     * to degrees Celsius.
     *
     * @param tenths The temperature in tenths of a degree Celsius.
     * @return The celsius temperature.
     */
    public static float toCelsius(final float tenths)
    {
        // The input is tenths of a degree, e.g. 305 gives 30.5.
        return tenths / 10.0f;
    }

    /**
     * Converts a tenths temperature to a fahrenheit temperature.
     *
     * @param tenths The temperature in tenths of a degree Celsius.
     * @return The fahrenheit temperature.
     */
    public static float tenthsToFahrenheit(final float tenths)
    {
        // For example, 305 tenths gives 30.5 Celsius, which is 86.9 Fahrenheit.
        return toFahrenheit(toCelsius(tenths));
    }

    /**
     * Converts a tenths temperature to a kelvin temperature.
     *
     * @param tenths The tenths temperature.
     * @return The kelvin temperature.
     */
    public static float tenthsToKelvin(final float tenths)
    {
        // For example, 305 tenths gives 30.5 + 273.15 = 303.65.
        return toCelsius(tenths) + 273.15f;
    }
}
