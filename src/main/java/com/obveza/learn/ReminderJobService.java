/*
 * Runs as a queued job when the reminder alarm fires. It loads the stored student tags and the
 * card definitions from resources, asks RevisionCardsCalculator for cards due today or overdue,
 * and logs that count to analytics. Only when the count is above zero does it post one
 * notification. A remote config flag switches its title and body between two string sets. Tapping
 * it opens MainActivity with a START_FROM_REMINDER extra. Remote config is initialized first so
 * the flag reads fetched or default values.
 */
package com.obveza.learn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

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
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Counts the due cards and posts a reminder notification if there are any.
 */
public class ReminderJobService extends JobIntentService {

    /**
     * A fixed id means each new reminder replaces the previous one instead of stacking.
     */
    private static final int REMINDER_NOTIFICATION_ID = 486;
    private static final int JOB_ID = 1731;
    /**
     * The same request code with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent, refreshing
     * its extras.
     */
    private static final int REQUEST_CODE = 754;
    private static final String CHANNEL_ID = "ReminderChannel";

    /**
     * Created in onHandleWork before postReminderIfDue, which depends on it through
     * logReminderShown.
     */
    private AnalyticsTracker analyticsLogger;

    /**
     * Called by ReminderReceiver; JOB_ID ties every enqueued reminder job to the same
     * JobIntentService queue.
     */
    static void startReminderJob(Context context, Intent intent) {
        enqueueWork(context, ReminderJobService.class, JOB_ID, intent);
    }

    @Override protected void onHandleWork(Intent intent) {
        new RemoteConfigInitializer(this).initialize();
        analyticsLogger =
                new AnalyticsTracker(new TestLabDetector(this), FirebaseAnalytics.getInstance(this));
        postReminderIfDue();
    }

    private void postReminderIfDue() {
        int dueCardsCount = countDueCards();
        // Logged before the zero check, so days without due cards are still recorded with due set
        // to 0.
        logReminderShown(dueCardsCount);
        if (dueCardsCount == 0) {
            Logger.logInfo("ReminderReceiver", "No due or overdue cards to post notification.");
            return;
        }
        postNotification(dueCardsCount);
    }

    private int countDueCards() {
        ImmutableMap<String, StudentTag> tags =
                new StudyRepository(getApplicationContext()).getStudentTags();
        CardLoader cardLoader = new CardLoader(getResources(), buildGson());
        ImmutableMap<String, Taggable> cardDefinitions = cardLoader.loadCardDefinitions();
        // For example, 3 cards due today and 2 overdue give 5, which is then formatted into the
        // notification title.
        return new RevisionCardsCalculator(tags, cardDefinitions).calculate()
                .getDueTodayAndOverdueCards().size();
    }

    private void logReminderShown(int dueCardsCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("due", dueCardsCount);
        analyticsLogger.logEvent("reminder_notification", bundle);
    }

    private void postNotification(int dueCardsCount) {
        Object service = getSystemService(NOTIFICATION_SERVICE);
        // getSystemService can return null, and then no notification is posted.
        if (service == null) {
            Logger.logWarning("ReminderReceiver", "No notification manager.");
            return;
        }
        NotificationManager notificationManager = (NotificationManager) service;
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.logo_notification)
                        .setContentTitle(
                                config.getBoolean("experiment_reminder_strings")
                                        ? getString(R.string.reminder_notification_title_experiment, dueCardsCount)
                                        : getString(R.string.reminder_notification_title, dueCardsCount))
                        .setContentText(
                                config.getBoolean("experiment_reminder_strings")
                                        ? getString(R.string.reminder_notification_body_experiment)
                                        : getString(R.string.reminder_notification_body))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(createContentIntent())
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark));
        // Notification channels exist only from Android O; creating one with an existing id does
        // not duplicate it, so this is repeated on every post.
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
        notificationManager.notify(REMINDER_NOTIFICATION_ID, notificationBuilder.build());
    }

    private PendingIntent createContentIntent() {
        // MainActivity can read this extra to tell that it was launched from the reminder.
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("START_FROM_REMINDER", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(
                this, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Registers the app's type adapter factory so CardLoader can parse the card definitions.
     */
    private com.google.gson.Gson buildGson() {
        return new com.google.gson.GsonBuilder()
                .registerTypeAdapterFactory(MyAdapterFactory.getFactory()).create();
    }
}
