/*
 * Accepts only the standard boot-completed broadcast and the two quick-boot power-on actions, and
 * hands the work to BootJobService as a queued job. A missing or other action is logged and
 * dropped.
 */
package com.obveza.learn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obveza.shared.analytics.Logger;

/**
 * Listens for the boot intents and starts the job which schedules the reminder notifications.
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";

    public BootReceiver() { }

    @Override public void onReceive(Context context, Intent intent) {
        // This runs before the action check, so config is refreshed even for broadcasts that are
        // then rejected.
        new RemoteConfigInitializer(context).initialize();
        String action = intent.getAction();
        if (action == null) {
            Logger.logWarning(TAG, "Boot receiver called with null action.");
            return;
        } else if (!action.equals(Intent.ACTION_BOOT_COMPLETED)
                && !action.equals("android.intent.action.QUICKBOOT_POWERON")
                && !action.equals("com.htc.intent.action.QUICKBOOT_POWERON")) {
            Logger.logWarning(TAG, "Boot receiver called with invalid action.");
            return;
        }
        // The intent carries no extras; it only names the job service.
        Intent jobIntent = new Intent(context, BootJobService.class);
        BootJobService.startBootJob(context, jobIntent);
    }
}
