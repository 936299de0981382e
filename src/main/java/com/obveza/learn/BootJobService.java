/*
 * Runs as a queued background job after boot. It initializes remote config and Joda-Time, then
 * schedules a daily reminder alarm. The alarm first fires at the next occurrence of the hour and
 * minute set in resources.
 */
package com.obveza.learn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.obveza.R;
import com.obveza.shared.analytics.Logger;

import org.joda.time.DateTime;

/**
 * Job run after boot which initializes the remote config and schedules the reminder alarm.
 */
public class BootJobService extends JobIntentService {
    private static final int JOB_ID = 7441;
    /**
     * Called by BootReceiver; JOB_ID ties every enqueued boot job to the same JobIntentService
     * queue.
     */
    static void startBootJob(Context context, Intent intent) {
        enqueueWork(context, BootJobService.class, JOB_ID, intent);
    }

    @Override protected void onHandleWork(Intent intent) {
        // Must run before computeNextReminderTime, because initialize also sets up Joda-Time,
        // which the DateTime calls rely on.
        new RemoteConfigInitializer(this).initialize();
        Logger.logDebug("BootJobService", "Received boot loader");
        new ReminderAlarmScheduler(this, computeNextReminderTime()).scheduleAlarm();
    }

    private long computeNextReminderTime() {
        DateTime now = new DateTime();
        DateTime reminderTime =
                new DateTime(
                        now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(),
                        getResources().getInteger(R.integer.reminder_alarm_hour),
                        getResources().getInteger(R.integer.reminder_alarm_minute));
        // If it has passed today, schedule it for tomorrow at this time.
        if (!reminderTime.isAfter(now)) { reminderTime = reminderTime.plusDays(1); }
        return reminderTime.getMillis();
    }
}
