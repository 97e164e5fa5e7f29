/*
 * Checks how BatteryInfo turns battery broadcasts into an icon, a status text, a percent and a
 * time estimate. Each check builds an intent with Device.batteryIntent and passes it through the
 * battery helper into one shared BatteryInfo, so earlier calls within a test method stay in its
 * state. The time-left test depends on that call order, while the icon and text checks only read
 * the latest intent. Robolectric supplies the resources and the application context.
 */
package com.dalrimex.flashlight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.BatteryManager;

import com.dalrimex.flashlight.Device;
import com.dalrimex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest
{
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    /**
     * JUnit makes a new test object for each test method, so samples carry over only between calls
     * inside one method, never between methods.
     */
    private final BatteryInfo battery = new BatteryInfo();

    /**
     * Returns the same instance after each intent, so a chained getter reads the result of just
     * that update.
     */
    private BatteryInfo battery(final int level, final int scale, final int status, final int plugged)
    {
        this.battery.handleBatteryIntent(Device.batteryIntent(level, scale, status, plugged, 305));
        return this.battery;
    }

    @Test
    public void iconBandsMeetAtTheirEdges()
    {
        // Each pair is a level out of 100 and the icon expected for it, taken on both sides of
        // every band edge: 15 is still the alert icon and 16 is already the 20 band.
        final int[][] discharging = {
                {15, R.drawable.ic_battery_alert_24dp}, {16, R.drawable.ic_battery_20_24dp},
                {25, R.drawable.ic_battery_20_24dp}, {26, R.drawable.ic_battery_30_24dp},
                {40, R.drawable.ic_battery_30_24dp}, {41, R.drawable.ic_battery_50_24dp},
                {55, R.drawable.ic_battery_50_24dp}, {56, R.drawable.ic_battery_60_24dp},
                {70, R.drawable.ic_battery_60_24dp}, {71, R.drawable.ic_battery_80_24dp},
                {85, R.drawable.ic_battery_80_24dp}, {86, R.drawable.ic_battery_90_24dp},
                {95, R.drawable.ic_battery_90_24dp}, {96, R.drawable.ic_battery_full_24dp}};
        final int[][] charging = {
                {15, R.drawable.ic_battery_alert_24dp}, {16, R.drawable.ic_battery_charging_20_24dp},
                {25, R.drawable.ic_battery_charging_20_24dp}, {26, R.drawable.ic_battery_charging_30_24dp},
                {40, R.drawable.ic_battery_charging_30_24dp}, {41, R.drawable.ic_battery_charging_50_24dp},
                {55, R.drawable.ic_battery_charging_50_24dp}, {56, R.drawable.ic_battery_charging_60_24dp},
                {70, R.drawable.ic_battery_charging_60_24dp}, {71, R.drawable.ic_battery_charging_80_24dp},
                {85, R.drawable.ic_battery_charging_80_24dp}, {86, R.drawable.ic_battery_charging_90_24dp},
                {95, R.drawable.ic_battery_charging_90_24dp}, {96, R.drawable.ic_battery_charging_full_24dp}};
        for (final int[] band : discharging)
        {
            assertEquals("discharging " + band[0], band[1], this.battery(band[0], 100, DISCHARGING, 0).getBatteryIconRes());
        }
        for (final int[] band : charging)
        {
            assertEquals("charging " + band[0], band[1], this.battery(band[0], 100, CHARGING, 0).getBatteryIconRes());
            // A nonzero plugged value with a discharging status must still give the charging
            // icons.
            assertEquals("plugged " + band[0], band[1], this.battery(band[0], 100, DISCHARGING, 1).getBatteryIconRes());
        }
        // An unknown status gives its own icon even at 50 percent.
        assertEquals(R.drawable.ic_battery_unknown_24dp, this.battery(50, 100, BatteryManager.BATTERY_STATUS_UNKNOWN, 0).getBatteryIconRes());
        // A full status shows the full icon although the level is only 80.
        assertEquals(R.drawable.ic_battery_full_24dp, this.battery(80, 100, BatteryManager.BATTERY_STATUS_FULL, 0).getBatteryIconRes());
        // At 100 percent a plugged value of 2 picks the charging full icon, while unplugged picks
        // the plain full icon.
        assertEquals(R.drawable.ic_battery_charging_full_24dp, this.battery(100, 100, DISCHARGING, 2).getBatteryIconRes());
        assertEquals(R.drawable.ic_battery_full_24dp, this.battery(100, 100, DISCHARGING, 0).getBatteryIconRes());
    }

    @Test
    public void statusTextAndPercent()
    {
        final Context context = RuntimeEnvironment.getApplication();
        // Plugged in with a full status still reads as charging; unplugged with a full status, or
        // a charging status at 100, reads as charged.
        assertEquals("Charging", this.battery(100, 100, BatteryManager.BATTERY_STATUS_FULL, 1).getBatteryStatusText(context));
        assertEquals("Charging", this.battery(99, 100, CHARGING, 0).getBatteryStatusText(context));
        assertEquals("Charged", this.battery(100, 100, CHARGING, 0).getBatteryStatusText(context));
        assertEquals("Charged", this.battery(80, 100, BatteryManager.BATTERY_STATUS_FULL, 0).getBatteryStatusText(context));
        // A not-charging status is reported as discharging.
        assertEquals("Discharging", this.battery(80, 100, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0).getBatteryStatusText(context));
        assertEquals("Unknown", this.battery(80, 100, BatteryManager.BATTERY_STATUS_UNKNOWN, 0).getBatteryStatusText(context));

        // The percent is level times 100 over scale: 45 of 50 gives 90, and 2 of 3 gives 66, so
        // the fraction is cut off, not rounded.
        assertEquals(90, this.battery(45, 50, DISCHARGING, 0).getPercent());
        assertEquals(66, this.battery(2, 3, DISCHARGING, 0).getPercent());
    }

    @Test
    public void timeLeftComesFromTheTimeEachPercentTook() throws InterruptedException
    {
        this.battery(10, 100, CHARGING, 1);
        this.battery(11, 100, CHARGING, 1);
        // Two samples with next to no time between them give no estimate, 0.
        assertEquals(0, this.battery.getTimeRemaining());

        Thread.sleep(100);
        // Two percents gained over at least 100 ms makes at least 50 ms a percent, times the 87
        // percent still to charge.
        this.battery(13, 100, CHARGING, 1);
        // About 50 ms a percent, 87 percent to go while charging.
        final long charging = this.battery.getTimeRemaining();
        assertTrue(String.valueOf(charging), charging >= 50 * 87 && charging < 1000 * 87);

        // A new status starts the samples again.
        this.battery(13, 100, DISCHARGING, 0);
        // The first intent after the status change gives 0 until new samples arrive.
        assertEquals(0, this.battery.getTimeRemaining());
        this.battery(12, 100, DISCHARGING, 0);
        Thread.sleep(100);
        this.battery(11, 100, DISCHARGING, 0);
        final long discharging = this.battery.getTimeRemaining();
        // One percent lost over at least 100 ms, times the 11 percent left, gives at least 1100
        // ms.
        assertTrue(String.valueOf(discharging), discharging >= 100 * 11 && discharging < 1000 * 11);

        // No estimate for a status that is not sampled.
        this.battery(11, 100, BatteryManager.BATTERY_STATUS_FULL, 0);
        // A full status is not sampled, so the estimate falls back to 0.
        assertEquals(0, this.battery.getTimeRemaining());
    }
}
