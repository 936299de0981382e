/*
 * Registers a daily repeating broadcast to ReminderReceiver, starting at the given wall-clock
 * time. Both PendingIntent lookups use the application context, the same intent and request code
 * 826, so they refer to the same PendingIntent.
 */
package com.obveza.learn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obveza.shared.analytics.Logger;
import com.google.common.base.Preconditions;

/**
 * Ensures the repeating reminder alarm is scheduled.
 */
public class ReminderAlarmScheduler {

    private final Context context;
    /**
     * Epoch milliseconds of the first firing; BootJobService passes the next reminder time.
     */
    private final long startTime;

    public ReminderAlarmScheduler(Context context, long startTime) {
        this.context = Preconditions.checkNotNull(context);
        this.startTime = startTime;
    }

    public void scheduleAlarm() {
        final Intent targetIntent = new Intent(context.getApplicationContext(), ReminderReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists and never creates one,
        // so this call only checks.
        PendingIntent existingAlarm =
                PendingIntent.getBroadcast(
                        context.getApplicationContext(), 826, targetIntent, PendingIntent.FLAG_NO_CREATE);
        if (existingAlarm != null) {
            Logger.logInfo(
                    "ReminderAlarmSetter", "Reminder alarm already set, so not setting it again.");
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without an alarm service nothing is scheduled.
        if (alarmManager == null) {
            Logger.logDebug("ReminderAlarmSetter", "Alarm manager not found.");
            return;
        }
        long interval = AlarmManager.INTERVAL_DAY;
        PendingIntent alarmIntent =
                PendingIntent.getBroadcast(
                        context.getApplicationContext(), 826, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC uses wall-clock time and does not wake the device; the alarm manager replaces any
        // alarm with a matching PendingIntent, so calling this again does not stack alarms.
        alarmManager.setRepeating(AlarmManager.RTC, startTime, interval, alarmIntent);
    }
}
