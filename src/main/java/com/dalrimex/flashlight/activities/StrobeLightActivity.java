package com.dalrimex.flashlight.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.util.IntentFactory;

/**
 * Controls the flash light through the strobe service.
 *
 */
public class StrobeLightActivity extends BaseAdActivity {

    /**
     * Switch to turn the flashlight on or off.
     */
    SwitchCompat flashSwitch;

    /**
     * SeekBar to control the flash period interval.
     */
    private SeekBar intervalSeekBar;

    /**
     * Connection to our strobe service.
     */
    final StrobeUpdateTask strobeServiceConnection = new StrobeUpdateTask(this);

    @Override
    protected String getLogTag() {
        return "StrobeLightActivity";
    }

    @Override
    public void onBackPressed() {
        // Stop the strobe if it is active
        if (BackgroundService.isStrobeEnabled() && strobeServiceConnection.isConnected()) {
            strobeServiceConnection.getController().setStrobeEnabled(false);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_strobe_light);
        setupToolbar(false);

        // Register the listener for our flash switch
        flashSwitch = findViewById(R.id.switch_flashlight);
        flashSwitch.setOnCheckedChangeListener(new StrobeCheckedChangeListener(this));

        // Set the delay interval
        intervalSeekBar = findViewById(R.id.seekbar_interval);
        intervalSeekBar.setOnSeekBarChangeListener(new StrobeSeekBarListener(this));

        // Handle the clicking the layout
        final View layoutSwitch = findViewById(R.id.layout_switch_flashlight);
        layoutSwitch.setOnClickListener(new StrobeToggleClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera lock is given back before unbinding, because the controller is not reachable
        // after unbind. onResume bound, so the binding is released even if it never connected.
        if (strobeServiceConnection.isConnected()) {
            strobeServiceConnection.getController().releaseCameraLock();
        }
        unbindService(strobeServiceConnection);

        saveState();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set our switch value
        flashSwitch.setChecked(BackgroundService.isStrobeEnabled());

        // Bind to our background service
        bindService(IntentFactory.backgroundServiceIntent(this), strobeServiceConnection, Context.BIND_AUTO_CREATE);

        scheduleAdRefresh();
    }

    /**
     * Computes the flash interval from the seek bar position.
     */
    final long getStrobePeriod() {

        // Get our strobe interval reversed index
        final int seekBarInc = intervalSeekBar.getProgress() + 1;
        final int intervalIndex = 10 - seekBarInc;

        // 200 per interval step
        return intervalIndex * 200;
    }

    private void saveState() {
    }
}
