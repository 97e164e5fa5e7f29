package com.dalrimex.flashlight.activities;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.util.IntentFactory;

/**
 * Controls the flash light through the camera.
 *
 */
public class FlashlightActivity extends BaseAdActivity {

    /**
     * View containing the flash light button.
     */
    private ImageButton toggleButton;

    /**
     * View containing the battery percentage icon.
     */
    private ImageView batteryPercentIcon;

    /**
     * View containing the battery temperature icon.
     */
    private ImageView batteryTemperatureIcon;

    /**
     * View containing the battery percentage text.
     */
    private TextView batteryPercentText;

    /**
     * View containing the battery temperature text.
     */
    private TextView batteryTemperatureText;

    /**
     * Preference value read when the activity is created.
     */
    boolean flashOnAtStart;

    /**
     * Connection to our flash service.
     */
    final FlashUpdateTask serviceConnection = new FlashUpdateTask(this);

    /**
     * Flag to show if our receiver is registered.
     */
    private boolean receiverRegistered;

    /**
     * Receiver for battery and flash changes, to update the view.
     */
    private final FlashChangeReceiver batteryReceiver = new FlashChangeReceiver(this);

    /**
     * Tag used for this activity's log output.
     */
    @Override
    protected String getLogTag() {
        return "FlashlightActivity";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flashlight);
        setupToolbar(false);

        // Start our background service
        IntentFactory.startBackgroundService(this);

        // Start our notification service if permanent notification setting is true
        if (getAppPreferences().isAlwaysShowNotification()) {
            IntentFactory.startNotificationService(this);
        }

        // Request the camera permission if we don't have it yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission checks exist only from API 23 (M); earlier versions grant the
            // camera permission at install time.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }

        // Flashlight On/Off button
        toggleButton = findViewById(R.id.button_flashlight);
        // The listener gets the activity itself so it can reach the service connection and update
        // the icon.
        toggleButton.setOnClickListener(new CameraButtonListener(this));

        // Initialize our battery components
        batteryPercentIcon = findViewById(R.id.imageview_battery_percent);
        batteryTemperatureIcon = findViewById(R.id.imageview_battery_temperature);
        batteryPercentText = findViewById(R.id.textview_battery_percent);
        batteryTemperatureText = findViewById(R.id.textview_battery_temperature);

        // Read only once at creation, so a preference change shows up only after the activity is
        // recreated.
        flashOnAtStart = getAppPreferences().isFlashlightOn();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_flashlight, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The controller is only usable while the connection is live, so the camera lock is given
        // back before unbinding. onResume bound, so the binding is released even if the service
        // never connected.
        if (serviceConnection.isConnected()) {

            // Give the camera lock back
            serviceConnection.getController().releaseCameraLock();
        }

        // Unbind from the service
        unbindService(serviceConnection);

        // Unregister our receiver
        unregisterBatteryReceiver();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed to requestPermissions in onCreate.
            case 1: {

                // If request is denied, display a warning message
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.camera_permissions, Toast.LENGTH_LONG).show();
                }
            }
        }

        // Called for every request code, including ones not handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Bind to our background service
        bindService(IntentFactory.backgroundServiceIntent(this), serviceConnection, Context.BIND_AUTO_CREATE);

        // Register our receiver
        registerBatteryReceiver();

        // Update our battery info
        updateBatteryInfo();
    }

    /**
     * Register the receiver for battery and flash changes.
     */
    private void registerBatteryReceiver() {
        // Register for battery changes
        if (!receiverRegistered) {
            // Set before registering, so a second onResume without an onPause does not register
            // the same receiver twice.
            receiverRegistered = true;

            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalrimex.flashlight.action.BATTERY_CHANGED");
            filter.addAction("com.dalrimex.flashlight.action.FLASH_CHANGED");
            // Both actions arrive through one receiver that refreshes the battery views and the
            // flash icon.
            LocalBroadcastManager.getInstance(this).registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * Unregister the receiver for battery and flash changes.
     */
    private void unregisterBatteryReceiver() {

        // The flag is cleared only when unregistering succeeds. After a failure it stays set, and
        // the next onResume will not register again.
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                Log.e("FlashlightActivity", "Error unregistering BackgroundServiceReceiver", e);
            }
        }
    }

    /**
     * Update the battery information.
     */
    final void updateBatteryInfo() {

        // Get the temperature based on our preferences
        final int temperature = (int) getAppPreferences().convertTemperature(BackgroundService.getBatteryStatus().getTemperature());

        // Get our temperature unit
        final String unit = getAppPreferences().getTemperatureUnitName();

        // Update our icons and text
        batteryPercentIcon.setImageResource(BackgroundService.getBatteryStatus().getBatteryIconRes());
        batteryTemperatureIcon.setImageResource(BackgroundService.getBatteryStatus().getBatteryIconRes());
        // Percent comes from the status the background service holds statically, and it is read
        // again on every update.
        batteryPercentText.setText(getString(R.string.battery_percent, BackgroundService.getBatteryStatus().getPercent()));
        batteryTemperatureText.setText(getString(R.string.battery_temperature, temperature, unit));
    }

    /**
     * Update the icon for the flashlight depending on its state.
     */
    final void updateFlashlightIcon() {
        // The screen is kept awake only while the flash is on, and the flag is cleared as soon as
        // it turns off.
        if (BackgroundService.isFlashOn()) {
            toggleButton.setImageResource(R.drawable.ic_power_yellow_48dp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            toggleButton.setImageResource(R.drawable.ic_power_grey_48dp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
