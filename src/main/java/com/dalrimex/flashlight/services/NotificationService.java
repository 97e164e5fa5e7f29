/*
 * Keeps a foreground status notification showing battery state, temperature and time remaining,
 * with flashlight actions. onStartCommand binds to BackgroundService, registers for its local
 * change broadcasts and for preference changes, then builds the notification; each later broadcast
 * or relevant preference change rebuilds it through updateNotification. Flash, strobe and battery
 * state come from BackgroundService's static getters, while preference values are cached in
 * onCreate and refreshed per key. When nothing needs showing, the service stops itself, and
 * onDestroy undoes the bind and registrations.
 */
package com.dalrimex.flashlight.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.util.AppPreferences;
import com.dalrimex.flashlight.util.DurationFormatter;
import com.dalrimex.flashlight.util.IntentFactory;

/**
 * Service responsible for showing a persistent notification with the battery and flashlight status
 */
public class NotificationService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * BIND_AUTO_CREATE makes the bind create BackgroundService if it is not already running.
	 */
	private final BackgroundServiceConnection serviceConnection = new BackgroundServiceConnection();
	private final NotificationUpdateReceiver updateReceiver = new NotificationUpdateReceiver(this);
	private AppPreferences preferences;
	/**
	 * These flags keep registration to once across repeated onStartCommand calls, and let
	 * onDestroy skip unregistering what was never registered.
	 */
	private boolean receiverRegistered;
	private boolean preferencesRegistered;
	private boolean alwaysShowNotification;
	private int offPriority;
	private int onPriority;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("This service does not support binding");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = new AppPreferences(this);
		// onCreate precedes onStartCommand, so these cached values exist before updateNotification
		// first reads them.
		alwaysShowNotification = preferences.isAlwaysShowNotification();

		offPriority = preferences.getOffNotificationPriority();
		onPriority = preferences.getOnNotificationPriority();
	}

	private void registerReceivers() {
		if(!receiverRegistered) {
			receiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dalrimex.flashlight.action.BATTERY_CHANGED");
			filter.addAction("com.dalrimex.flashlight.action.FLASH_CHANGED");
			filter.addAction("com.dalrimex.flashlight.action.STROBE_LIGHT_CHANGED");
			LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
		}
	}

	private void registerPreferences() {
		if(!preferencesRegistered) {
			preferencesRegistered = true;
			preferences.registerListener(this);
		}
	}

	private void unregisterReceivers() {
		if(receiverRegistered) {
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
				receiverRegistered = false;
			} catch(Exception e) {
				Log.e("NotificationService", "Error unregistering BackgroundServiceReceiver", e);
			}
		}
	}

	private void unregisterPreferences() {
		if(preferencesRegistered) {
			preferences.unregisterListener(this);
			preferencesRegistered = false;
		}
	}

	@Override
	public void onDestroy() {
		// Passing true also removes the notification as the service leaves the foreground.
		stopForeground(true);

		// onStartCommand bound, whether or not the connection has arrived yet.
		unbindService(serviceConnection);

		unregisterReceivers();
		unregisterPreferences();

		super.onDestroy();
	}

	/**
	 * Called when a change is made to shared preferences
	 * @param prefs Shared preferences
	 * @param key Preference key
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		boolean update = false;
		switch(key) {
			case "AlwaysShowNotification":
				update = true;
				alwaysShowNotification = preferences.isAlwaysShowNotification();
				break;
			// No cached value needs refreshing here, because updateNotification reads the unit and
			// converts the temperature on every build; any other key causes no rebuild.
			case "TemperatureUnit":
				update = true;
				break;
			case "FlashlightOffNotificationPriority":
				update = true;
				offPriority = preferences.getOffNotificationPriority();
				break;
			case "FlashlightOnNotificationPriority":
				update = true;
				onPriority = preferences.getOnNotificationPriority();
				break;
			default:
				break;
		}
		if(update) {
			updateNotification();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		bindService(IntentFactory.backgroundServiceIntent(this), serviceConnection, Context.BIND_AUTO_CREATE);

		registerReceivers();

		registerPreferences();

		// This call also stops the service when nothing needs showing, so a start with always-show
		// off and the flash and strobe idle ends at once.
		updateNotification();

		return Service.START_STICKY;
	}

	final void updateNotification() {
		// The notification is shown while any of the three holds; for example, with always-show
		// off, turning the flash off reaches stopSelf.
		if(alwaysShowNotification || BackgroundService.isFlashOn() || BackgroundService.isStrobeEnabled()) {
			// The percent picks the color below: for example, 51 stays green, 16 to 50 turn
			// yellow, and 15 or less turn red.
			int battLevel = BackgroundService.getBatteryStatus().getPercent();
			// The temperature is converted to the chosen unit and then truncated by the int cast,
			// so 98.6 shows as 98.
			int temperature = (int) preferences.convertTemperature(BackgroundService.getBatteryStatus().getTemperature());
			long timeRemaining = BackgroundService.getBatteryStatus().getTimeRemaining();
			String degrees = preferences.getTemperatureUnitName();

			// Default to green
			int color = ContextCompat.getColor(this, R.color.notification_green);
			// If battery is 50% or less then yellow
			if(battLevel > 15 && battLevel <= 50) {
				color = ContextCompat.getColor(this, R.color.notification_yellow);
			}
			// If battery is 15% or less then red
			else if(battLevel <= 15) {
				color = ContextCompat.getColor(this, R.color.notification_red);
			}

			// For the small icon, strobe takes precedence over flash, and flash over the battery
			// icon.
			int icon = BackgroundService.isStrobeEnabled() ? R.drawable.ic_strobe_light : BackgroundService.isFlashOn() ?
					R.drawable.ic_flashlight_on_24dp : BackgroundService.getBatteryStatus().getBatteryIconRes();

			NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
			// Priority follows the flash alone, so during strobe each flash-changed broadcast
			// switches it between the off and on priorities.
			builder.setShowWhen(false).setOngoing(true)
					.setColor(color)
					.setContentIntent(IntentFactory.launcherPendingIntent(this))
					.setContentTitle(getResources().getString(R.string.app_name))
					.setContentText(String.format(getString(R.string.battery_status),
							BackgroundService.getBatteryStatus().getBatteryStatusText(this),
							battLevel,
							temperature,
							degrees))
					.setSmallIcon(icon)
					.setPriority(!BackgroundService.isFlashOn() ? offPriority : onPriority)
					.setCategory(NotificationCompat.CATEGORY_STATUS);

			// During strobe only a stop action is offered, so the notification cannot toggle the
			// flash while strobing.
			if(BackgroundService.isStrobeEnabled()) {
				// Offer a button to stop the strobe light
				builder.addAction(R.drawable.ic_strobe_light, getString(R.string.stop_strobe_light),
						IntentFactory.disableStrobeBroadcast(this));

			}
			else {
				// Flashlight toggle and screen light buttons
				builder.addAction(!BackgroundService.isFlashOn() ? R.drawable.ic_flashlight_on_24dp :
						R.drawable.ic_flashlight_off_24dp, getString(R.string.flashlight),
						IntentFactory.toggleFlashBroadcast(this));

				builder.addAction(R.drawable.ic_screen_light, getString(R.string.screen_light),
						IntentFactory.screenLightPendingIntent(this));
			}

			// Integer division gives whole minutes, so the subtext appears only from 60000 ms; for
			// example, 59999 gives 0 and is skipped.
			if( (timeRemaining / 1000 / 60) > 0) {
				int untilTitle = BackgroundService.getBatteryStatus().isCharging() ?
						R.string.until_charged : R.string.until_empty;
				builder.setSubText(getString(untilTitle,
						DurationFormatter.formatDurationLocalized(this, timeRemaining)));
			}

			Notification notification = builder.build();
			// A fixed id means each call replaces the same foreground notification instead of
			// adding a new one.
			startForeground(345346457, notification);
		}
		else {
			// Stopping leads to onDestroy, which removes the notification and undoes the bind and
			// registrations.
			stopSelf();
		}
	}
}
