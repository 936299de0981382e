package com.obveza.learn;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.w;

import com.obveza.R;
import com.obveza.shared.analytics.Logger;

import org.joda.time.b_2;

/**
 * Job run after boot which initializes the remote config and schedules the reminder alarm.
 */
public class BootJobService extends w {
    private static final int JOB_ID = 7441;
    /**
     * Every call enqueues work under the same job id, so all boot work shares one queue of this
     * service.
     */
    static void startBootJob(Context context, Intent intent) {
        a(context, BootJobService.class, JOB_ID, intent);
    }

    @Override protected void a(Intent intent) {
        new RemoteConfigInitializer(this).initialize();
        Logger.logDebug("BootJobService", "Received boot loader");
        new ReminderAlarmScheduler(this, computeNextReminderTime()).scheduleAlarm();
    }

    /**
     * With a reminder at 09:30 and now 10:00, today's 09:30 has passed and the result is tomorrow
     * at 09:30.
     */
    private long computeNextReminderTime() {
        b_2 now = new b_2();
        b_2 reminderTime =
                new b_2(
                        now.c(), now.e(), now.f(),
                        getResources().getInteger(R.integer.reminder_alarm_hour),
                        getResources().getInteger(R.integer.reminder_alarm_minute));
        // If it has passed today, schedule it for tomorrow at this time.
        if (!reminderTime.b(now)) { reminderTime = reminderTime.a(1); }
        // Epoch milliseconds, as the alarm scheduler expects.
        return reminderTime.a();
    }
}
