package com.obveza.learn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the reminder alarm intent to launch the job
 * which will post a notification.
 */
public class ReminderReceiver extends BroadcastReceiver {

    public ReminderReceiver() { }

    /**
     * Every alarm broadcast is forwarded to the job without checking its action.
     */
    @Override public void onReceive(Context context, Intent intent) {
        new RemoteConfigInitializer(context).initialize();
        Intent jobIntent = new Intent(context, ReminderJobService.class);
        ReminderJobService.startReminderJob(context, jobIntent);
    }
}
