/*
 * Plays the system's part in the daily reminder. It schedules a repeating alarm from activity
 * starts or boot broadcasts, fires that alarm, and hands the broadcast to the receiver resolved
 * from the manifest. It then takes the job that receiver enqueued, runs that job's work on a
 * background thread and reads the posted notification. Joda's clock is pinned by clockAt and
 * restored after every test, and the static JobIntentService queues are cleared before every test.
 * seed writes StudentTag due dates through the app's repository, and analytics events are read
 * back from FirebaseAnalytics to check what was logged.
 */
package com.obveza.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.JobIntentService;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.shared.StudentTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

/** The daily reminder: its alarm, the notification it posts, and its rescheduling after boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * This shadow lists and fires the alarms set on the application's AlarmManager.
   */
  private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
  /**
   * takeJob reads pending jobs from this scheduler and cancels them.
   */
  private final JobScheduler jobs = app.getSystemService(JobScheduler.class);

  /**
   * JobIntentService keeps each service's queue, bound to the JobScheduler of the application that
   * first used it, for the whole process; each test here is a new application, so a new process.
   */
  @Before
  public void newProcess() throws Exception {
    // Clearing this static map makes the next enqueueWork build a new queue for this test's
    // JobScheduler, so takeJob can find the job there.
    Field queues = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
    queues.setAccessible(true);
    ((Map<?, ?>) queues.get(null)).clear();
  }

  @After
  public void systemClock() {
    // Returning Joda to the system clock stops a time pinned by clockAt from leaking into later
    // tests.
    DateTimeUtils.setCurrentMillisSystem();
  }

  @Test
  public void everyMainActivityStartSetsOneAlarmForTomorrow() {
    // The clock is pinned at 10:00, an hour at which boot schedules for today, yet MainActivity is
    // expected to schedule for tomorrow. Two starts must still leave a single alarm.
    clockAt(10);
    Robolectric.buildActivity(MainActivity.class).setup();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertOneReminderAlarm(1);
  }

  @Test
  public void reminderPostsDueCountAndOpensMainActivity() throws Exception {
    // Tags due two days ago and today count as due, while the one due in three days does not, so
    // the expected count is 2.
    seed(ImmutableMap.of("alertness_1", due(-2), "attitude_1", due(0), "alertness_2", due(3)));
    Robolectric.buildActivity(MainActivity.class).setup();
    // remind asserts exactly one alarm is scheduled, so it relies on the alarm MainActivity just
    // set.
    Notification notification = remind();
    // The first reminder_notification event is the one logged by this remind.
    assertEquals("due=2", loggedDueCounts().get(0));
    assertEquals("ReminderChannel", notification.getChannelId());
    assertEquals(R.drawable.logo_notification, notification.getSmallIcon().getResId());
    assertEquals(app.getString(R.string.reminder_notification_title, 2), title(notification));
    assertEquals(app.getString(R.string.reminder_notification_body), body(notification));

    // remind asserts a single alarm again, so the first firing must have left the repeating alarm
    // scheduled. With the remote flag on, the next notification uses the experiment strings.
    FirebaseRemoteConfig.getInstance().setRemoteValueForTest("experiment_reminder_strings", true);
    notification = remind();
    assertEquals(app.getString(R.string.reminder_notification_title_experiment, 2), title(notification));
    assertEquals(app.getString(R.string.reminder_notification_body_experiment), body(notification));

    // The click event must appear only after MainActivity starts from the notification's intent,
    // not when the notification is posted.
    assertFalse(loggedEvents().contains("started_from_reminder_click"));
    // Sending the content PendingIntent starts the activity it wraps, and Robolectric records that
    // start on the application.
    notification.contentIntent.send();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    Robolectric.buildActivity(MainActivity.class, opened).setup();
    assertTrue(loggedEvents().contains("started_from_reminder_click"));
  }

  @Test
  public void reminderPostsNothingWhenNoCardIsDue() throws Exception {
    seed(ImmutableMap.of("alertness_1", due(1)));
    Robolectric.buildActivity(MainActivity.class).setup();
    // With only a tag due tomorrow no notification is posted, yet a due count of 0 is still
    // logged.
    assertNull(remind());
    assertEquals("due=0", loggedDueCounts().get(0));
  }

  @Test
  public void bootSchedulesTodayWhileTheTimeIsAheadElseTomorrow() throws Exception {
    // deliver asserts that each of these actions resolves to exactly one manifest receiver.
    String[] actions = {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.QUICKBOOT_POWERON",
        "com.htc.intent.action.QUICKBOOT_POWERON"};
    // The expected offsets go with the clock hours: at 10:00 the alarm is for today (0 days), and
    // at 20:00 it is for tomorrow (1 day).
    int[] hours = {10, 20, 10};
    int[] days = {0, 1, 0};
    for (int i = 0; i < actions.length; i++) {
      clockAt(hours[i]);
      deliver(new Intent(actions[i]));
      // takeJob cancels the job it returns, so the next round starts with no pending job from this
      // one.
      final BootJobService job = takeJob(BootJobService.class);
      inBackground(() -> job.onHandleWork(new Intent(app, BootJobService.class)));
      assertOneReminderAlarm(days[i]);
    }
  }

  @Test
  public void bootReceiverIgnoresNullAndOtherActions() {
    // An intent with no action and an unrelated package action must both schedule nothing.
    new BootReceiver().onReceive(app, new Intent());
    new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    assertTrue(jobs.getAllPendingJobs().isEmpty());
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    // The remote config was initialized all the same, before the action was checked.
    assertTrue(FirebaseRemoteConfig.getInstance().getInfo().getFetchTimeMillis() > 0);
  }

  /** Fires the one alarm, runs the job its receiver enqueued and returns the reminder, if any. */
  private Notification remind() throws Exception {
    // Exactly one alarm must be scheduled; after it fires, the newest recorded broadcast is taken
    // as the one its PendingIntent sent.
    List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
    assertEquals(1, scheduled.size());
    alarms.fireAlarm(scheduled.get(0));
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Robolectric only records the broadcast, so deliver runs the manifest receiver here.
    deliver(sent.get(sent.size() - 1));
    final ReminderJobService job = takeJob(ReminderJobService.class);
    inBackground(() -> job.onHandleWork(new Intent(app, ReminderJobService.class)));
    // The shadow returns null when no notification has this id, which
    // reminderPostsNothingWhenNoCardIsDue relies on.
    return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(486);
  }

  /** Plays the system's part: hands the broadcast to the one manifest receiver that takes it. */
  private void deliver(Intent broadcast) throws Exception {
    // Resolution goes through the manifest's intent filters; a broadcast matched by zero receivers
    // or by several fails instead of picking one.
    List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
    assertEquals(1, receivers.size());
    ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
        .onReceive(app, broadcast);
  }

  /** Plays the system's part: takes the job that was enqueued for this service and creates it. */
  private <S extends JobIntentService> S takeJob(Class<S> type) {
    // Jobs are matched by their service class name, and the match is cancelled before the service
    // is built so that it cannot be taken twice.
    for (JobInfo job : jobs.getAllPendingJobs()) {
      if (job.getService().getClassName().equals(type.getName())) {
        jobs.cancel(job.getId());
        // Only onCreate runs here; the caller invokes onHandleWork itself.
        return Robolectric.buildService(type, new Intent(app, type)).create().get();
      }
    }
    throw new AssertionError("No job enqueued for " + type.getSimpleName());
  }

  /** JobIntentService runs onHandleWork on a background thread, and so does this. */
  private static void inBackground(Runnable work) throws Exception {
    // FutureTask carries any exception from the work back through get, so a failing job fails the
    // test, and the 30-second limit ends a hung job with TimeoutException.
    FutureTask<Void> task = new FutureTask<>(work, null);
    new Thread(task).start();
    task.get(30, TimeUnit.SECONDS);
    // Idling afterwards runs anything the work posted to the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void assertOneReminderAlarm(int daysFromToday) {
    List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
    assertEquals(1, scheduled.size());
    ScheduledAlarm alarm = scheduled.get(0);
    // The expected trigger is the resource hour and minute on today's date plus daysFromToday,
    // with the date taken from Joda's clock, which may be pinned. For example, a clock pinned at
    // 10:00 and an offset of 1 give tomorrow at that time.
    LocalTime time = new LocalTime(app.getResources().getInteger(R.integer.reminder_alarm_hour),
        app.getResources().getInteger(R.integer.reminder_alarm_minute));
    // The alarm is a wall-clock alarm without wakeup that repeats once a day.
    assertEquals(AlarmManager.RTC, alarm.type);
    assertEquals(new LocalDate().plusDays(daysFromToday).toDateTime(time).getMillis(), alarm.triggerAtTime);
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    ShadowPendingIntent operation = shadowOf(alarm.operation);
    // The operation must be a broadcast PendingIntent with request code 826, addressed to
    // ReminderReceiver.
    assertEquals(826, operation.getRequestCode());
    assertTrue(operation.isBroadcast());
    assertEquals(ReminderReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
  }

  private static void clockAt(int hour) {
    // The clock is pinned to the given hour on the current date, so repeated calls in one test
    // keep the same day.
    DateTimeUtils.setCurrentMillisFixed(new LocalDate().toDateTime(new LocalTime(hour, 0)).getMillis());
  }

  /** Saves the tags through the app's repository and waits for its background write. */
  private void seed(ImmutableMap<String, StudentTag> tags) throws Exception {
    // saveAllTags writes on AsyncTask's serial executor. An empty task queued behind the write can
    // only finish after it, so waiting on that task waits for the write.
    new StudyRepository(app).saveAllTags(tags);
    FutureTask<Void> written = new FutureTask<>(() -> { }, null);
    AsyncTask.SERIAL_EXECUTOR.execute(written);
    written.get(30, TimeUnit.SECONDS);
  }

  private static StudentTag due(int days) {
    // Due and studied dates are both set the given number of days from now, formatted with
    // StudentTag's formatter, so negative days give an overdue tag.
    String date = new DateTime().plusDays(days).toString(StudentTag.getFormatter());
    return StudentTag.builder().setDueDateTime(date).setStudiedDateTime(date).setKnown(true)
        .setEasy(false).setFlagged(false).setLeech(false).setInterval(4).setEase(250).build();
  }

  private List<String> loggedEvents() {
    List<String> names = new ArrayList<>();
    for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
      names.add(event.name);
    }
    return names;
  }

  /**
   * Each reminder_notification event carries an int due parameter; the counts are kept in logging
   * order, so index 0 is the earliest.
   */
  private List<String> loggedDueCounts() {
    List<String> counts = new ArrayList<>();
    for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
      if (event.name.equals("reminder_notification")) counts.add("due=" + event.params.getInt("due"));
    }
    return counts;
  }

  private static String title(Notification notification) {
    return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
  }

  private static String body(Notification notification) {
    return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
  }
}
