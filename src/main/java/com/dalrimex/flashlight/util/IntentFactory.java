package com.dalrimex.flashlight.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrimex.flashlight.activities.FlashlightActivity;
import com.dalrimex.flashlight.activities.ScreenLightActivity;
import com.dalrimex.flashlight.activities.SettingsActivity;
import com.dalrimex.flashlight.activities.StrobeLightActivity;
import com.dalrimex.flashlight.services.BackgroundService;
import com.dalrimex.flashlight.services.NotificationService;

/**
 * Provides utility {@link Intent} and {@link PendingIntent} objects
 * that are used globally within the application. This class will
 * start the appropriate {@link Context} objects when possible with
 * these {@link Intent}'s.
 */
public class IntentFactory
{
    /**
     * Gets an {@link Intent} to send to {@link android.content.BroadcastReceiver} that will disable
     * the strobe light.
     *
     * @return An {@link Intent} to send to {@link android.content.BroadcastReceiver} that will disable
     * the strobe light.
     * @see #disableStrobeBroadcast(Context)
     */
    private static Intent disableStrobeIntent()
    {
        // The intent carries only an action, so any receiver registered for it gets the broadcast.
        return new Intent("com.dalrimex.flashlight.action.DISABLE_STROBE_LIGHT");
    }

    /**
     * Gets an {@link Intent} to send to the {@link BackgroundService}.
     *
     * @param context A {@link Context}.
     * @return An {@link Intent} to send to the {@link BackgroundService}.
     * @see #startBackgroundService(Context)
     */
    public static Intent backgroundServiceIntent(final Context context)
    {
        // An explicit intent that targets the service class directly.
        return new Intent(context, BackgroundService.class);
    }

    /**
     * Gets the default {@link PendingIntent} to launch the {@link FlashlightActivity}.
     *
     * @param context A {@link Context}.
     * @return The {@link PendingIntent} to launch the {@link FlashlightActivity}.
     */
    public static PendingIntent launcherPendingIntent(final Context context)
    {
        // Every factory method uses request code 0, so the results stay distinct only because
        // their intents differ by component or action. Asking again for the same intent returns
        // the same PendingIntent, with FLAG_UPDATE_CURRENT replacing its extras.
        return PendingIntent.getActivity(context, 0, launcherIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gets an {@link Intent} to broadcast to receivers to be used to toggle
     * the flashlight on/off.
     *
     * @return The {@link Intent}.
     * @see #toggleFlashBroadcast(Context)
     */
    private static Intent toggleFlashIntent()
    {
        return new Intent("com.dalrimex.flashlight.action.TOGGLE_FLASH");
    }

    /**
     * Gets a {@link PendingIntent} to launch the {@link ScreenLightActivity}.
     *
     * @param context A {@link Context}.
     * @return The {@link PendingIntent} to launch the {@link ScreenLightActivity}.
     */
    public static PendingIntent screenLightPendingIntent(final Context context)
    {
        // Same request code as the launcher, but a different component makes this a separate
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, screenLightIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gets a {@link PendingIntent} to broadcast to the BroadcastReceiver that will disable
     * the strobe light.
     *
     * @param context A {@link Context}.
     * @return {@link PendingIntent} to broadcast to the BroadcastReceiver that will disable
     * the strobe light.
     * @see #disableStrobeIntent()
     */
    public static PendingIntent disableStrobeBroadcast(final Context context)
    {
        // Broadcast and activity PendingIntents are kept apart, so sharing request code 0 with
        // them does not clash.
        return PendingIntent.getBroadcast(context, 0, disableStrobeIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gets a {@link PendingIntent} to broadcast to any receivers.
     *
     * @param context A {@link Context}.
     * @return The {@link PendingIntent} to broadcast to any receivers.
     * @see #toggleFlashIntent()
     */
    public static PendingIntent toggleFlashBroadcast(final Context context)
    {
        // This is told apart from the disable-strobe broadcast only by its action.
        return PendingIntent.getBroadcast(context, 0, toggleFlashIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Will start the {@link BackgroundService}.
     *
     * @param context A {@link Context}.
     * @see #backgroundServiceIntent(Context)
     */
    public static void startBackgroundService(final Context context)
    {
        // If the service is already running, the intent is delivered to that instance instead of
        // starting another.
        context.startService(backgroundServiceIntent(context));
    }

    /**
     * Will start the {@link NotificationService}.
     *
     * @param context A {@link Context}.
     * @see #notificationServiceIntent(Context)
     */
    public static void startNotificationService(final Context context)
    {
        context.startService(notificationServiceIntent(context));
    }

    /**
     * Will launch the {@link ScreenLightActivity}.
     *
     * @param context A {@link Context}.
     * @see #screenLightIntent(Context)
     */
    public static void startScreenLight(final Context context)
    {
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
        context.startActivity(screenLightIntent(context));
    }

    /**
     * Will launch the {@link SettingsActivity}.
     *
     * @param context A {@link Context}.
     */
    public static void openSettings(final Context context)
    {
        // Settings is started without a separate helper. The intent is still explicit.
        final Intent actionSettings = new Intent(context, SettingsActivity.class);
        context.startActivity(actionSettings);
    }

    /**
     * Will launch the {@link StrobeLightActivity}.
     *
     * @param context A {@link Context}.
     * @see #strobeLightIntent(Context)
     */
    public static void startStrobeLight(final Context context)
    {
        // As with the screen light, callers pass an Activity context.
        context.startActivity(strobeLightIntent(context));
    }

    /**
     * Gets an {@link Intent} to launch a {@link FlashlightActivity}
     * via {@link Context#startActivity(Intent)}.
     *
     * @param context A {@link Context}.
     * @return {@link Intent#ACTION_MAIN} and {@link Intent#CATEGORY_LAUNCHER} {@link Intent} to
     * launch a {@link FlashlightActivity}.
     * @see #launcherPendingIntent(Context)
     */
    private static Intent launcherIntent(final Context context)
    {
        final Intent intent = new Intent(context, FlashlightActivity.class);
        // The action and category match the launcher's own intent for this activity.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }

    /**
     * Gets an {@link Intent} to send to the {@link NotificationService}.
     *
     * @param context A {@link Context}.
     * @return An {@link Intent} to send to the {@link NotificationService}.
     * @see #startNotificationService(Context)
     */
    private static Intent notificationServiceIntent(final Context context)
    {
        return new Intent(context, NotificationService.class);
    }

    /**
     * Gets an {@link Intent} to launch the {@link ScreenLightActivity}.
     *
     * @param context A {@link Context}.
     * @return {@link Intent} to launch the {@link ScreenLightActivity}.
     */
    private static Intent screenLightIntent(final Context context)
    {
        return new Intent(context, ScreenLightActivity.class);
    }

    /**
     * Gets an {@link Intent} to launch the {@link StrobeLightActivity}.
     *
     * @param context A {@link Context}.
     * @return An {@link Intent} to launch the {@link StrobeLightActivity}.
     */
    private static Intent strobeLightIntent(final Context context)
    {
        return new Intent(context, StrobeLightActivity.class);
    }
}
