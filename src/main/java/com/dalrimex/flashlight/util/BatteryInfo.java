package com.dalrimex.flashlight.util;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.dalrimex.flashlight.R;

import java.util.Date;

/**
 * Compiled information about the current battery.
 */
public class BatteryInfo
{
    /**
     * The last cached battery percent.
     */
    private int lastPercent = -1;

    /**
     * The last cached battery status.
     */
    private int lastStatus = -1;

    /**
     * The {@link RollingAverage} object.
     */
    private final RollingAverage averager = new RollingAverage(this, 100);

    /**
     * Whether or not the battery is currently being sampled.
     */
    private boolean sampling;

    /**
     * The start of sampling a battery sample.
     */
    private Date sampleStart;

    /**
     * Battery percentage
     */
    private int percent;

    /**
     * Battery level
     */
    private int level;

    /**
     * Battery scale
     */
    private int scale;

    /**
     * Battery temperature
     */
    private int temperature;

    /**
     * The battery status.
     */
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;

    /**
     * The plugged state; greater than 0 when plugged in.
     */
    private int plugged;

    /**
     * Gets battery icon based on the charge/discharging of the
     * current battery.
     *
     * @return The icon used for the operation.
     */
    public int getBatteryIconRes()
    {
        // The unknown icon is kept for any status the branches below do not match.
        int icon = R.drawable.ic_battery_unknown_24dp;
        // At 100% or BATTERY_STATUS_FULL the full icons are used. Below that, charging or plugged
        // in picks the charging set.
        if (percent < 100 && status != BatteryManager.BATTERY_STATUS_FULL)
        {
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && !isPluggedIn())
            {
                // When unplugged and not charging, only DISCHARGING and NOT_CHARGING get a level
                // icon. Other statuses keep the unknown icon.
                if (status == BatteryManager.BATTERY_STATUS_DISCHARGING
                        || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                {
                    // Each band covers the values above the previous limit, e.g. 30% falls in
                    // 26-40 and shows the 30 icon. 15% and below shows the alert icon.
                    if (percent <= 15)
                    {
                        icon = R.drawable.ic_battery_alert_24dp;
                    }
                    else if (percent <= 25)
                    {
                        icon = R.drawable.ic_battery_20_24dp;
                    }
                    else if (percent <= 40)
                    {
                        icon = R.drawable.ic_battery_30_24dp;
                    }
                    else if (percent <= 55)
                    {
                        icon = R.drawable.ic_battery_50_24dp;
                    }
                    else if (percent <= 70)
                    {
                        icon = R.drawable.ic_battery_60_24dp;
                    }
                    else if (percent <= 85)
                    {
                        icon = R.drawable.ic_battery_80_24dp;
                    }
                    else if (percent <= 95)
                    {
                        icon = R.drawable.ic_battery_90_24dp;
                    }
                    else
                    {
                        icon = R.drawable.ic_battery_full_24dp;
                    }
                }
            }
            else if (percent > 95)
            {
                icon = R.drawable.ic_battery_charging_full_24dp;
            }
            else if (percent > 85)
            {
                icon = R.drawable.ic_battery_charging_90_24dp;
            }
            else if (percent > 70)
            {
                icon = R.drawable.ic_battery_charging_80_24dp;
            }
            else if (percent > 55)
            {
                icon = R.drawable.ic_battery_charging_60_24dp;
            }
            else if (percent > 40)
            {
                icon = R.drawable.ic_battery_charging_50_24dp;
            }
            else if (percent > 25)
            {
                icon = R.drawable.ic_battery_charging_30_24dp;
            }
            else if (percent > 15)
            {
                icon = R.drawable.ic_battery_charging_20_24dp;
            }
            else
            {
                icon = R.drawable.ic_battery_alert_24dp;
            }
        }
        else
        {
            // Full and plugged in shows the charging-full icon. Full and unplugged shows the plain
            // full icon.
            if (this.isPluggedIn())
            {
                icon = R.drawable.ic_battery_charging_full_24dp;
            }
            else
            {
                icon = R.drawable.ic_battery_full_24dp;
            }
        }
        return icon;
    }

    /**
     * Gets the current battery status message.
     *
     * @param context A {@link Context}.
     * @return The current battery status message.
     */
    public String getBatteryStatusText(final Context context)
    {
        String statusText = context.getString(R.string.unknown);

        // Being plugged in overrides the status, so a plugged-in battery at 100% still reads as
        // charging.
        if (this.isPluggedIn())
        {
            statusText = context.getString(R.string.charging);
        }
        else
        {
            switch (this.status)
            {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    // A CHARGING status at 100% reads as charged.
                    statusText = context.getString((this.percent < 100)
                            ? R.string.charging
                            : R.string.charged);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusText = context.getString(R.string.charged);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    statusText = context.getString(R.string.discharging);
                    break;
            }
        }
        return statusText;
    }

    /**
     * Will handle an intent of action {@link Intent#ACTION_BATTERY_CHANGED} and
     * compile battery information.
     *
     * @param intent The {@link Intent} passed (should of action {@link Intent#ACTION_BATTERY_CHANGED}).
     */
    public void handleBatteryIntent(final Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
        {
            // Missing extras become -1. A plugged value of -1 counts as unplugged.
            this.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            this.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            this.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            this.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            this.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float division keeps the fraction before scaling, e.g. level 45, scale 50 gives 90.
            // The cast truncates, so 2 of 3 gives 66.
            this.percent = (int) (level / (float) scale * 100);

            // Samples are only taken in the three states where the level moves. Other statuses
            // leave the baseline and averages as they are.
            if (
                    this.status == BatteryManager.BATTERY_STATUS_CHARGING
                            || this.status == BatteryManager.BATTERY_STATUS_DISCHARGING
                            || this.status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            {
                // On the first reading or a status change, the averages are cleared and a new
                // baseline starts at this percent and time.
                if (this.lastPercent == -1
                        || this.lastStatus == -1
                        || this.status != this.lastStatus)
                {
                    this.averager.reset();
                    this.sampling = true;
                    this.lastPercent = percent;
                    this.lastStatus = this.status;
                    this.sampleStart = new Date();
                }
                else if (percent != lastPercent)
                {
                    // The first step after a reset is not sampled, because the time since the
                    // baseline does not span a whole percent.
                    if (!this.sampling)
                    {
                        final Date now = new Date();
                        // The difference is never zero here because percent differs from
                        // lastPercent. For example, 80% dropping to 78% over 720000 ms gives
                        // 360000 ms per percent.
                        final int percentDifference = this.percent > this.lastPercent
                                ? this.percent - this.lastPercent
                                : this.lastPercent - this.percent;

                        final long timeDuration = now.getTime() - this.sampleStart.getTime();
                        final long timePerPercent = timeDuration / percentDifference;
                        this.averager.addSample(timePerPercent);

                        AppLog.logDebug("Battery", "Battery Tracked - "
                                + now
                                + " - " + percentDifference + "%"
                                + " - " + timeDuration + "ms"
                                + " - " + this.averager.getAverage() + "ms"
                                + " - " + DurationFormatter.formatDuration((averager.getAverage() * this.getPercentRemaining()), true) + " remaining");
                    }

                    // Every change becomes the new baseline, so the next sample measures only from
                    // this point.
                    this.sampling = false;
                    this.lastPercent = percent;
                    this.lastStatus = this.status;
                    this.sampleStart = new Date();
                }
            }
        }
    }

    /**
     * Gets the battery level relative to its {@link #scale}.
     *
     * @return The battery level.
     */
    public int getLevel()
    {
        return this.level;
    }

    /**
     * Gets the charge percentage.
     *
     * @return The percent.
     */
    public int getPercent()
    {
        return this.percent;
    }

    /**
     * Gets the remaining percentage based on whether or not the battery is charging or not.
     *
     * @return The calculated percentage.
     */
    public int getPercentRemaining()
    {
        // When charging, the remaining amount is what is left to 100, e.g. 30% gives 70. Otherwise
        // it is the percent itself.
        return this.isCharging() ? (100 - this.percent) : this.percent;
    }

    /**
     * Gets the state of battery being plugged in.
     *
     * @return The plugged state.
     */
    public int getPlugged()
    {
        return this.plugged;
    }

    /**
     * Gets the scale of the maximum battery.
     *
     * @return The scale.
     */
    public int getScale()
    {
        return this.scale;
    }

    /**
     * Gets the temperature of the battery.
     *
     * @return The temperature in (tenths degree Celsius).
     */
    public int getTemperature()
    {
        return this.temperature;
    }

    /**
     * Gets the remaining time in milliseconds based on battery charging state.
     *
     * @return The remaining time in milliseconds.
     */
    public long getTimeRemaining()
    {
        long timePerPercent;

        // Only the states that are sampled have an estimate. Any other status yields 0.
        switch (this.status)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                timePerPercent = averager.getAverage();
                break;
            default:
                timePerPercent = 0;
        }

        long timeRemaining = 0;

        if (timePerPercent > 0)
        {
            // A positive average means samples exist, and samples are only added after sampleStart
            // was set.
            final long currentTime = new Date().getTime() - this.sampleStart.getTime();

            // If the current percent has lasted longer than the average, the elapsed time is
            // folded in as an extra sample. For example, samples 300000 and 300000 with 450000
            // elapsed give 350000.
            if ((this.percent == this.lastPercent) && (currentTime > timePerPercent))
            {
                AppLog.logWarning("Battery", "Current time [" + currentTime + "] is greater than average [" + timePerPercent + "] increasing average.");
                timePerPercent = averager.getAverageWith(currentTime);
            }

            timeRemaining = timePerPercent * this.getPercentRemaining();
        }

        // The result is never negative.
        return (timeRemaining < 0)
                ? 0
                : timeRemaining;
    }

    /**
     * Gets whether or not the battery is charging.
     *
     * @return Whether or not the battery is charging.
     */
    public boolean isCharging()
    {
        // Being plugged in counts as charging even when the status says otherwise.
        return isPluggedIn() || this.status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * Gets whether or not the battery is plugged in.
     *
     * @return Whether or not the battery is plugged in.
     */
    public boolean isPluggedIn()
    {
        // Both 0 and the -1 used for a missing extra count as unplugged.
        return this.plugged > 0;
    }
}
