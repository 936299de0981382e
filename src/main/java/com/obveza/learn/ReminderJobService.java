package com.obveza.learn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ac;
import android.support.v4.app.w;

import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.shared.MyAdapterFactory;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.obveza.learn.viewmodel.CardLoader;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.learn.viewmodel.revision.RevisionCardsCalculator;
import com.google.common.collect.v;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.a_2;

/**
 * Counts the due cards and posts a reminder notification if there are any.
 */
public class ReminderJobService extends w {

    private static final int REMINDER_NOTIFICATION_ID = 486;
    private static final int JOB_ID = 1731;
    private static final int REQUEST_CODE = 754;
    private static final String CHANNEL_ID = "ReminderChannel";

    private AnalyticsTracker analyticsLogger;

    static void startReminderJob(Context context, Intent intent) {
        a(context, ReminderJobService.class, JOB_ID, intent);
    }

    /**
     * The tracker is built here, before postReminderIfDue, because logReminderShown uses it on
     * every run.
     */
    @Override protected void a(Intent intent) {
        new RemoteConfigInitializer(this).initialize();
        analyticsLogger =
                new AnalyticsTracker(new TestLabDetector(this), FirebaseAnalytics.getInstance(this));
        postReminderIfDue();
    }

    private void postReminderIfDue() {
        int dueCardsCount = countDueCards();
        // The event is logged even when the count is zero, so analytics also records reminders
        // that were not shown.
        logReminderShown(dueCardsCount);
        if (dueCardsCount == 0) {
            Logger.logInfo("ReminderReceiver", "No due or overdue cards to post notification.");
            return;
        }
        postNotification(dueCardsCount);
    }

    /**
     * Loads the stored tags and the card definitions and counts the cards the revision calculator
     * reports as due.
     */
    private int countDueCards() {
        v<String, StudentTag> tags =
                new StudyRepository(getApplicationContext()).getTagsSnapshot();
        CardLoader cardLoader = new CardLoader(getResources(), buildGson());
        v<String, Taggable> cardDefinitions = cardLoader.loadCardDefinitions();
        return new RevisionCardsCalculator(tags, cardDefinitions).calculate().getDueCards().size();
    }

    private void logReminderShown(int dueCardsCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("due", dueCardsCount);
        analyticsLogger.logEvent("reminder_notification", bundle);
    }

    private void postNotification(int dueCardsCount) {
        // Without a notification manager nothing is posted, though the analytics event has already
        // been logged.
        Object service = getSystemService(NOTIFICATION_SERVICE);
        if (service == null) {
            Logger.logWarning("ReminderReceiver", "No notification manager.");
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service;
        // The same remote flag picks both the title and the body, so the two strings always come
        // from one variant.
        a_2 config = a_2.a();
        ac.c mBuilder =
                new ac.c(this, CHANNEL_ID)
                        .a(R.drawable.logo_notification)
                        .a(
                                config.b("experiment_reminder_strings")
                                        ? getString(R.string.reminder_notification_title_experiment, dueCardsCount)
                                        : getString(R.string.reminder_notification_title, dueCardsCount))
                        .b(
                                config.b("experiment_reminder_strings")
                                        ? getString(R.string.reminder_notification_body_experiment)
                                        : getString(R.string.reminder_notification_body))
                        .b(0)
                        .a(createContentIntent())
                        .a(true)
                        .c(getResources().getColor(R.color.colorPrimaryDark));
        // The channel must exist on Android O and later before notifying on CHANNEL_ID; creating
        // an existing channel again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = getString(R.string.reminder_notification_channel_description);
            NotificationChannel channel =
                    new NotificationChannel(
                            CHANNEL_ID,
                            getString(R.string.reminder_notification_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
        // A fixed id means a new reminder replaces the previous one instead of stacking.
        notificationManager.notify(REMINDER_NOTIFICATION_ID, mBuilder.a());
    }

    /**
     * START_FROM_REMINDER lets the activity tell that it was opened from the reminder.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("START_FROM_REMINDER", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // request code.
        return PendingIntent.getActivity(
                this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private com.google.gson.e buildGson() {
        return new com.google.gson.f().a(MyAdapterFactory.getFactory()).a();
    }
}
