package com.dalrimex.flashlight.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dalrimex.flashlight.R;
import com.dalrimex.flashlight.control.FlashlightControl;
import com.dalrimex.flashlight.util.AppLog;
import com.dalrimex.flashlight.util.BatteryInfo;
import com.dalrimex.flashlight.util.IntentFactory;
import com.dalrimex.flashlight.util.Stopwatch;
import com.dalrimex.flashlight.util.TemperatureConverter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * Service responsible for battery monitoring, camera access and LED functionality.
 */
public class BackgroundService extends Service implements FlashlightControl {
	private static final String TAG = "BackgroundService";
	/**
	 * Static so NotificationService can read the flash state without binding, and package-private
	 * so StrobeTickTask reads it directly.
	 */
	static final AtomicBoolean flashOn = new AtomicBoolean(false);
	private static final BatteryInfo batteryStatus = new BatteryInfo();
	private static final AtomicBoolean strobeEnabled = new AtomicBoolean(false);
	/**
	 * Number of acquireCameraLock calls not yet matched by releaseCameraLock. The camera is released
	 * only when this is zero and the flash is off.
	 */
	private final AtomicInteger activeLocks = new AtomicInteger();
	private Handler handler;
	private Camera camera;
	private final FlashActionReceiver flashReceiver = new FlashActionReceiver(this);
	private boolean flashReceiverRegistered;
	private final BatteryChangedReceiver batteryReceiver = new BatteryChangedReceiver(this);
	private boolean batteryReceiverRegistered;
	private boolean threadStarted;
	private Looper looper;
	private final ServiceBinder binder = new ServiceBinder(this);
	/**
	 * Strobe interval in milliseconds. It is volatile because setStrobePeriod runs on the caller's
	 * thread while ticks read it on the handler thread. At zero or less, no further tick is
	 * scheduled.
	 */
	private volatile long strobeInterval;
	private final Runnable strobe = new StrobeTickTask(this);
	private final Object cameraLock = new Object();

	public static BatteryInfo getBatteryStatus() {
		return batteryStatus;
	}

	public static boolean isFlashOn() {
		return flashOn.get();
	}

	public static boolean isStrobeEnabled() {
		return strobeEnabled.get();
	}

	@Override
	public IBinder onBind(Intent intent) {
		AppLog.logDebug(TAG, "onBind()");
		return binder;
	}

	@Override
	public void setStrobePeriod(long period) {
		strobeInterval = period;
	}

	/**
	 * Acquires a lock on the camera and opens it on the handler thread
	 */
	@Override
	public void acquireCameraLock() {
		// No torch mode for Android versions Gingerbread and below
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			AppLog.logDebug(TAG, "Acquiring camera lock...");
			synchronized (cameraLock) {
				// Increase usage count
				AppLog.logDebug(TAG, "Active locks: " + activeLocks.incrementAndGet());
				// The lock count rises at once, but Camera.open runs later on the handler thread
				// and does not block the caller.
				handler.post(new OpenCameraTask(this));
			}
		}
	}

	/**
	 * Runs on the handler thread through FlashToggleTask or StrobeTickTask. If the camera cannot
	 * be opened, flashOn, observers and strobe scheduling are left untouched.
	 */
	@Override
	public void setFlashEnabled(boolean enabled) {
		AppLog.logDebug(TAG, "Executing setFlashEnabled(" + enabled + ")");
		Stopwatch stopWatch = new Stopwatch();
		stopWatch.start();
		// Open the camera
		Camera cam = openCamera();
		// If camera was opened
		if (cam != null) {
			// Set parameters
			Camera.Parameters params = cam.getParameters();
			params.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(params);
			if (enabled) {
				startPreview();
				// Alert notification service to update
				IntentFactory.startNotificationService(this);
			} else {
				stopPreview();
				synchronized (cameraLock) {
					// As long as camera usage count is 0 release the camera
					if (activeLocks.get() <= 0) {
						// A strobe holds a lock, so turning the torch off between ticks keeps the
						// camera open.
						releaseCamera();
					}
				}
			}
			// Set flashOn variable with new state
			BackgroundService.flashOn.set(enabled);
			broadcastFlashChanged();
			stopWatch.stop();
			AppLog.logWarning(TAG, "setFlashEnabled (" + enabled + ") took " + stopWatch.getElapsedMillis() + "ms");
			// If strobe is enabled then schedule the next strobe toggle
			if (isStrobeEnabled() && strobeInterval > 0) {
				// The time spent toggling is subtracted to keep ticks near the interval. For
				// example, interval 100 ms and toggle 30 ms give a 70 ms delay. A toggle taking
				// 100 ms or more gets a full interval instead.
				long delta = strobeInterval - stopWatch.getElapsedMillis();
				AppLog.logDebug(TAG, "Strobe light interval: " + strobeInterval + " / " + delta);
				// Ensure a delay is truly applied
				handler.postDelayed(strobe, delta <= 0 ? strobeInterval : delta);
			}
		}
	}

	/**
	 * Releases a lock on the camera
	 */
	@Override
	public void releaseCameraLock() {
		synchronized (cameraLock) {
			// Only release the camera once no locks remain and the flash is off
			if (activeLocks.get() > 0) {
				int locks = activeLocks.decrementAndGet();
				if (locks <= 0) {
					if(!flashOn.get()) {
						// While the flash is still on, the camera stays open. A later
						// setFlashEnabled(false) releases it once it finds no locks.
						handler.post(new ReleaseCameraTask(this));
					}
				}
				// If our count is below 0, then reset it
				if (locks < 0) {
					activeLocks.set(0);
				}
				AppLog.logDebug(TAG, "Active locks: " + activeLocks.get());
			}
		}
	}

	/**
	 * Enables or disables the strobe light effect
	 * @param enabled Whether to enable or disable the strobe light
	 */
	@Override
	public void setStrobeEnabled(boolean enabled) {
        // If prompted to set to same value, do nothing
        if (strobeEnabled.compareAndSet(!enabled, enabled)) {
            // Acquire the camera and start the strobe Runnable
            if (enabled) {
                // compareAndSet above turns repeated calls with the same value into no-ops, so the
                // strobe takes exactly one lock and gives it back once.
                acquireCameraLock();
                handler.post(strobe);
            } else {
                // Release the camera lock, stop the Runnable and turn the flash off
                releaseCameraLock();
                // Queued ticks are removed first, then a final off toggle is queued behind
                // whatever is already on the handler thread.
                handler.removeCallbacks(strobe);
                handler.post(new FlashToggleTask(this, false));
            }
            broadcastStrobeChanged();
        }
	}

    @Override
    public void toggleFlash() {
		// Manual toggles are ignored while the strobe drives the flash.
		if(!isStrobeEnabled()) {
			handler.post(new FlashToggleTask(this, !isFlashOn()));
		}
    }

    /**
     * Registers the receivers and starts the handler thread
     */
	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.logDebug(TAG, "onCreate()");
		registerBatteryReceiver();
		registerFlashReceiver();
		// The handler must exist before any acquireCameraLock, setStrobeEnabled or toggle call posts
		// to it.
		startHandlerThread();
	}

    /**
     * Opens device's camera instance. Synchronized, since OpenCameraTask runs it on the handler
     * thread while FlashUpdateTask's setFlashEnabled can run it on the main thread.
     * @return Camera object if successful
     */
	final synchronized Camera openCamera() {
		// Only open camera if we don't already have an instance
		if(camera == null) {
			// Returns the cached instance when already open. Without camera permission on
			// Marshmallow and later, or when Camera.open throws, it returns null and camera stays
			// null.
			AppLog.logDebug(TAG, "Opening camera...");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, getString(R.string.camera_permissions), Toast.LENGTH_SHORT).show();
				return null;
			}
			try {
				// Open camera instance
				camera = Camera.open();
				// A freshly opened camera has its torch off, so the flag is reset to match.
				flashOn.set(false);
			} catch(Exception e) {
				AppLog.logError(TAG, "Failed to open camera", e);
				Toast.makeText(this, getString(R.string.camera_busy), Toast.LENGTH_SHORT).show();
			}
		}
		return camera;
	}

	private void registerFlashReceiver() {
		if(!flashReceiverRegistered) {
			flashReceiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dalrimex.flashlight.action.DISABLE_STROBE_LIGHT");
			filter.addAction("com.dalrimex.flashlight.action.TOGGLE_FLASH");
			registerReceiver(flashReceiver, filter);
		}
	}

	private void registerBatteryReceiver() {
		if(!batteryReceiverRegistered) {
			batteryReceiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest battery
			// intent and the status is filled at once rather than at the next change.
			Intent batteryIntent = registerReceiver(batteryReceiver, filter);
			handleBatteryChanged(batteryIntent);
		}
	}

    /**
     * Releases the device's camera service
     */
    final void releaseCamera() {
        // A second call only logs a warning.
        if(camera != null) {
            AppLog.logDebug(TAG, "Releasing camera...");
            camera.release();
            camera = null;
        }
        else {
			AppLog.logWarning(TAG, "releaseCamera() - Camera is null?");
        }
    }

	/**
	 * Tell observers the flash state has changed for synchronization between
	 *   other observers and the Activity.
	 */
    private void broadcastFlashChanged() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dalrimex.flashlight.action.FLASH_CHANGED"));
    }

	/**
	 * Tell observers the strobe light state has changed for synchronization between
	 *   other observers and the Activity.
	 */
	private void broadcastStrobeChanged() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dalrimex.flashlight.action.STROBE_LIGHT_CHANGED"));
	}

	void handleBatteryChanged(Intent intent) {
		batteryStatus.handleBatteryIntent(intent);

		AppLog.logDebug(TAG, "Battery State Changed - Status: " + batteryStatus.getBatteryStatusText(this) + " [" +
				batteryStatus.getPercent() + "] Plugged: " + batteryStatus.getPlugged() + " Temp: " +
				TemperatureConverter.tenthsToFahrenheit(batteryStatus.getTemperature()) +
				getString(R.string.degrees_fahrenheit) + " Level: " + batteryStatus.getLevel() +
				" Scale: " + batteryStatus.getScale() + " Percent: " + batteryStatus.getPercent());

		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dalrimex.flashlight.action.BATTERY_CHANGED"));
	}

	private void startPreview() {
		Camera cam = openCamera();
		if(cam != null) {
			cam.startPreview();
		}
	}

	private void startHandlerThread() {
		if(!threadStarted) {
			threadStarted = true;
			HandlerThread thread = new HandlerThread("FlashlightServiceThread");
			// getLooper waits until the new thread has prepared its looper, so the handler never
			// gets a null looper.
			thread.start();

			looper = thread.getLooper();
			handler = new Handler(looper);
		}
	}

	private void stopPreview() {
		if(camera != null) {
			try {
				camera.stopPreview();
			} catch(Exception ignored) { }
		}
	}

	private void stopHandlerThread() {
		if(threadStarted) {
			// Pending tasks are dropped. onDestroy then releases the camera directly on the
			// calling thread.
			looper.quit();
			threadStarted = false;
		}
	}

	private void unregisterFlashReceiver() {
		if(flashReceiverRegistered) {
			try {
				unregisterReceiver(flashReceiver);
				flashReceiverRegistered = false;
			} catch(Exception e) {
				AppLog.logError(TAG, "Error unregistering BackgroundServiceReceiver", e);
			}
		}
	}

	private void unregisterBatteryReceiver() {
		if(batteryReceiverRegistered) {
			try {
				unregisterReceiver(batteryReceiver);
				batteryReceiverRegistered = false;
			} catch(Exception e) {
				AppLog.logError(TAG, "Error unregistering BatteryChangedReceiver", e);
			}
		}
	}

	@Override
	public void onDestroy() {
		AppLog.logDebug(TAG, "onDestroy()");
		stopPreview();
		stopHandlerThread();
		releaseCamera();
		unregisterBatteryReceiver();
		unregisterFlashReceiver();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		AppLog.logDebug(TAG, "onStartCommand()");
		// START_STICKY: the system restarts the service after killing it.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		AppLog.logDebug(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}
}
