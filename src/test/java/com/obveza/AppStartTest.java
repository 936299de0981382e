/*
 * Robolectric tests on a 1000x1500dp screen that drive SplashActivity and MainActivity. They check
 * start-up routing with and without a remote config answer and the analytics events it logs. They
 * also check the fifteen-entry revision strip, the fourteen lesson tiles and the three app bar
 * actions. Every test first drops the cached view model factory so view models bind to this test's
 * Application. The home tests seed tags through StudyRepository, then poll with waitFor until the
 * asynchronously loaded lists show data. Only after that do they read views through the helpers at
 * the end.
 */
package com.obveza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obveza.learn.lessons.LessonBindingAdapters;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.shared.StudentTag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start (splash into MainActivity), the home screen and the app bar menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1500dp")
public class AppStartTest {
  /**
   * Lesson labels in adapter order; assertLessons checks tile i against entry i and looks up the
   * tile's icon by this name.
   */
  private static final String[] LESSONS = {"Alertness", "Attitude", "Safety and your vehicle",
      "Safety margins", "Hazard awareness", "Vulnerable road users", "Other types of vehicle",
      "Vehicle handling", "Motorway rules", "Rules of the road", "Road and traffic signs",
      "Documents", "Incidents, accidents and emergencies", "Vehicle loading"};
  /**
   * Robolectric supplies this test's Application; activities, the repository and the analytics log
   * all use it.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Runs before each test because every test builds activities that obtain view models.
   */
  @Before
  public void newViewModelFactory() {
    FreshViewModels.reset();
  }

  @Test
  public void firstStartWaitsForTheFetchAndOpensMainOnce() {
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Idling runs the posted work, including the completed fetch, so MainActivity has started
    // before the assertion.
    ShadowLooper.idleMainLooper();
    assertMainOpened(splash);
    assertEquals(ImmutableList.of("first_start_remote_config"), events());
    // Advancing past the five-second timeout proves it no longer fires: no second MainActivity and
    // no extra event.
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals(ImmutableList.of("first_start_remote_config"), events());
  }

  @Test
  public void firstStartWithoutAnAnswerOpensMainAfterFiveSeconds() {
    // Fetches are held, so the fetch never answers and only the timer can open MainActivity.
    FirebaseRemoteConfig.getInstance().holdFetchesForTest(true);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // 4.9 seconds is just short of the timeout; the next 100 ms reaches exactly five seconds.
    ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
    assertNull(shadowOf(app).getNextStartedActivity());
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    assertMainOpened(splash);
    assertEquals(ImmutableList.of("first_start_no_remote_config"), events());
  }

  @Test
  public void laterStartOpensMainAtOnce() {
    // A full first start, run to completion, so the next splash counts as a later start.
    Robolectric.buildActivity(SplashActivity.class).setup();
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    // Clears the first run's intents so assertMainOpened sees only the second splash's start.
    shadowOf(app).clearNextStartedActivities();
    // Only create is run, yet MainActivity is already started, so a later start does not wait for
    // any fetch.
    Activity later = Robolectric.buildActivity(SplashActivity.class).create().get();
    assertMainOpened(later);
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertNull(shadowOf(app).getNextStartedActivity());
    // Still the single event from the first start: a later start logs no first_start event.
    assertEquals(ImmutableList.of("first_start_remote_config"), events());
  }

  @Test
  public void homeShowsLessonsAndTheStripFromStoredTags() {
    // Worked layout: offsets -3 and -1 are overdue and land in Missed (count 2), 0 is Due (count
    // 1), and +2 shows at position 3. The +20 tag lies beyond the strip's thirteen future days and
    // is not shown.
    new StudyRepository(app).saveAllTags(ImmutableMap.of("alertness_1", due(-3),
        "alertness_2", due(-1), "alertness_3", due(0), "alertness_4", due(2), "attitude_1",
        due(20)));
    final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final RecyclerView strip = main.findViewById(R.id.memory_chain);
    // Polls until the first bound day reads Missed, which needs the stored tags to have loaded.
    waitFor(new Callable<Boolean>() {
      @Override public Boolean call() {
        return strip.getChildCount() > 0 && "Missed".equals(dayTitle(strip, 0));
      }
    });
    // Fifteen entries: Missed, Due, then thirteen future days from today+1 to today+13.
    assertEquals(15, strip.getAdapter().getItemCount());
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < 15; i++) titles.add(dayTitle(strip, i));
    String[] initials = main.getResources().getStringArray(R.array.day_initials);
    // Joda numbers days 1 to 7, so today runs from 0 to 6. Position p of 2 or more shows
    // initials[(today + p - 1) % 7]; for example, today 6 puts initials[0] at position 2.
    int today = new LocalDate().getDayOfWeek() - 1;
    assertEquals(ImmutableList.of("Missed", "Due", initials[(today + 1) % 7],
        initials[(today + 2) % 7]), titles.subList(0, 4));
    assertEquals(initials[(today + 13) % 7], titles.get(14));
    // Reverse layout: Missed at the right end, later days leftwards.
    assertTrue(dayView(strip, 0).getLeft() > dayView(strip, 1).getLeft());
    // Matches the seeded dates: 2 missed, 1 due, none tomorrow, 1 in two days, and no other
    // counts.
    assertEquals("2", dayCount(strip, 0));
    assertEquals("1", dayCount(strip, 1));
    assertNull(dayCount(strip, 2));
    assertEquals("1", dayCount(strip, 3));
    for (int i = 4; i < 15; i++) assertNull(dayCount(strip, i));

    // Cards are waiting and the memory bar is not activated: every lesson shows disabled.
    RecyclerView lessons = main.findViewById(R.id.lessons_tree);
    // Alertness has 4 known tags, so it shows "2/2" with a bar at 400 of 400; attitude has 1, so
    // "0/2" and 100; the rest show 0.
    assertLessons(lessons, false, 4, 1);
  }

  @Test
  public void lessonsAreEnabledWhenNothingIsDue() {
    new StudyRepository(app).saveAllTags(ImmutableMap.of("alertness_1", due(3),
        "alertness_2", due(5)));
    final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    final RecyclerView strip = main.findViewById(R.id.memory_chain);
    final RecyclerView lessons = main.findViewById(R.id.lessons_tree);
    // Waits for both lists: the day-3 count and all fourteen tiles must be bound before asserting.
    waitFor(new Callable<Boolean>() {
      @Override public Boolean call() {
        return strip.getChildCount() > 0 && "1".equals(dayCount(strip, 3))
            && lessons.getChildCount() == 14;
      }
    });
    // With nothing overdue the strip has no Missed entry, so Due moves to position 0. The +3 tag
    // is then at position 3 and the +5 tag at position 5.
    assertEquals("Due", dayTitle(strip, 0));
    assertNull(dayCount(strip, 0));
    // Alertness has 2 known tags, so it shows "1/2" with a bar at 200; every other lesson is at 0.
    assertLessons(lessons, true, 2, 0);
  }

  @Test
  public void appBarMenuSendsFeedbackOpensPrivacyPolicyAndShowsLicence() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    Toolbar toolbar = main.findViewById(R.id.app_bar);

    // No mail handler is registered yet, so nothing starts and a toast appears instead.
    toolbar.getMenu().performIdentifierAction(R.id.app_bar_send_feedback, 0);
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals(main.getString(R.string.feedback_email_no_app_toast),
        ShadowToast.getTextOfLatestToast());

    // Registers a mail activity that accepts SENDTO with a mailto scheme, so the second attempt
    // resolves and starts it.
    ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("mailto");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
    toolbar.getMenu().performIdentifierAction(R.id.app_bar_send_feedback, 0);
    Intent email = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals("mailto:", email.getDataString());
    assertEquals(main.getString(R.string.feedback_email_subject),
        email.getStringExtra(Intent.EXTRA_SUBJECT));
    // Exactly one recipient is required; its address is not checked.
    assertEquals(1, email.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

    toolbar.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
    Intent privacy = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, privacy.getAction());
    // Only the action and the https scheme are checked, not the full address.
    assertEquals("https", privacy.getData().getScheme());

    toolbar.getMenu().performIdentifierAction(R.id.app_bar_licence, 0);
    // The licence action shows a toast and starts no activity.
    assertEquals(main.getString(R.string.licence), ShadowToast.getTextOfLatestToast());
  }

  /**
   * Asserts that the next started intent targets MainActivity and that the given splash is
   * finishing.
   */
  private void assertMainOpened(Activity splash) {
    Intent next = shadowOf(app).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  /** Events of the start, leaving out what MainActivity itself may log. */
  private List<String> events() {
    List<String> names = new ArrayList<>();
    for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
      // Only names with the first_start prefix are kept, so other logged events don't affect the
      // comparisons.
      if (event.name.startsWith("first_start")) names.add(event.name);
    }
    return names;
  }

  /** Each lesson's name, icon, progress text and progress bar, all enabled or all disabled. */
  private void assertLessons(RecyclerView lessons, boolean enabled, int... knownTags) {
    // The adapter count is checked first, so a missing lesson fails here rather than at a null
    // view holder.
    assertEquals(14, lessons.getAdapter().getItemCount());
    for (int i = 0; i < 14; i++) {
      ViewGroup tile = (ViewGroup) lessons.findViewHolderForAdapterPosition(i).itemView;
      assertEquals(LESSONS[i], ((TextView) tile.findViewById(R.id.lesson_label)).getText());
      int icon = enabled ? LessonBindingAdapters.getLessonIcon(LESSONS[i])
          : LessonBindingAdapters.getDisabledLessonIcon(LESSONS[i]);
      ImageView iconView = tile.findViewById(R.id.lesson_icon);
      // The lesson name is the assertion message, so a failure names the tile.
      assertEquals(LESSONS[i], icon, shadowOf(iconView.getDrawable()).getCreatedFromResId());
      ProgressBar bar = tile.findViewById(R.id.lesson_progress);
      assertEquals(enabled ? R.drawable.lesson_background : R.drawable.lesson_background_disabled,
          shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
      // Lessons past the end of knownTags count as 0 known tags.
      int known = i < knownTags.length ? knownTags[i] : 0;
      // Every lesson has two parts of two tags: the text counts learned parts, the bar tags.
      assertEquals((known / 2) + "/2", ((TextView) tile.getChildAt(3)).getText().toString());
      // The bar gets 100 per known tag against a max of 400, so 3 known tags give 300 while the
      // text shows "1/2" by integer division.
      assertEquals(known * 100, bar.getProgress());
      assertEquals(400, bar.getMax());
    }
  }

  private static ViewGroup dayView(RecyclerView strip, int position) {
    return (ViewGroup) strip.findViewHolderForAdapterPosition(position).itemView;
  }

  private static String dayTitle(RecyclerView strip, int position) {
    return ((TextView) dayView(strip, position).findViewById(R.id.revision_title)).getText()
        .toString();
  }

  /** The card count shown on a day, or null when the day shows its empty bar instead. */
  private static String dayCount(RecyclerView strip, int position) {
    // Relies on the day view's child order: index 1 is the counter TextView.
    TextView counter = (TextView) dayView(strip, position).getChildAt(1);
    return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
  }

  private static StudentTag due(int days) {
    // Due and studied get the same date, formatted as StudentTag expects; the other fields are
    // fixed, so only the due date varies between seeded tags.
    String date = new DateTime().plusDays(days).toString(StudentTag.getFormatter());
    return StudentTag.builder().setDueDateTime(date).setStudiedDateTime(date).setKnown(true)
        .setEasy(false).setFlagged(false).setLeech(false).setInterval(4).setEase(250).build();
  }

  /** Idles the main looper while Room and the view model's AsyncTasks work, until done. */
  private static void waitFor(Callable<Boolean> done) {
    try {
      // Up to 500 rounds with a 10 ms sleep each, so roughly five seconds of sleeping before
      // giving up.
      for (int i = 0; i < 500; i++) {
        shadowOf(Looper.getMainLooper()).idle();
        if (done.call()) return;
        // Sleeping gives background threads time to post their results, which the next idle then
        // runs.
        Thread.sleep(10);
      }
    } catch (Exception exception) {
      // Any exception from the condition or an interrupted sleep becomes an AssertionError, so the
      // test fails with the cause attached.
      throw new AssertionError(exception);
    }
    throw new AssertionError("The home screen did not load");
  }
}
