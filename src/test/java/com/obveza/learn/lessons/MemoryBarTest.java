/*
 * Each test seeds StudentTag rows, starts MainActivity and waits until the memory-chain strip and
 * the lessons tree have content. It then taps strip days and dialog buttons and checks the
 * resulting screen, dialog, toasts and logged analytics events. Background work is waited out by
 * polling: until idles the main looper up to 1000 times, 10 ms apart, until a condition holds, and
 * settle simply idles twenty times. View models are reset before each test and Joda's clock is
 * restored after it. useFreeDayThenOpenTheNextDay joins a first-day free revision to a restart
 * exactly one day later, either fresh or from saved state.
 */
package com.obveza.learn.lessons;

import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obveza.FreshViewModels;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.binding.DrivingCardBindingBase;
import com.obveza.binding.MemoryBarDialogBinding;
import com.obveza.learn.study.StudyFragment;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.shared.StudentTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Revision behind the memory bar, from MainActivity through the real views: the gate on
 * the home screen, the memory bar dialog's paths, the rewarded video and a revision session. Every
 * test starts behind the gate, with due and overdue tags seeded into the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryBarTest {
  /**
   * This is the toast expected when the dialog's first dismissal grants the free day.
   */
  private static final String FREE_DAY_TOAST = "Free memory bar trial granted!";

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The controller is kept so useFreeDayThenOpenTheNextDay can save state and destroy the first
   * activity.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;

  @Before
  public void newViewModelFactory() {
    // The reset runs before each test so no view model carries over from an earlier activity.
    FreshViewModels.reset();
  }

  @After
  public void systemClock() {
    DateTimeUtils.setCurrentMillisSystem();
  }

  @Test
  public void gateKeepsLessonsAndMockTestShutAndOnlyADayWithCardsActivatesIt() throws Exception {
    // One tag is two days overdue and one is due in two days; the strip should read Missed 1 at
    // position 0 and a bare Due at position 1.
    seed(ImmutableMap.of("alertness_1", due(-2), "attitude_2", due(2)));
    start();
    assertEquals("Missed 1", day(0));
    assertEquals("Due", day(1));

    ((RecyclerView) activity.findViewById(R.id.lessons_tree)).getChildAt(0).performClick();
    activity.findViewById(R.id.mock_test_button).performClick();
    // Positions 1 and 3 open nothing, like the lesson and mock-test taps above, but each tap logs
    // its own event.
    strip().findViewHolderForAdapterPosition(1).itemView.performClick();
    strip().findViewHolderForAdapterPosition(3).itemView.performClick();
    settle();
    assertTrue(screen() instanceof LessonsFragment);
    assertNull(dialog());
    // Only the four disabled-click events are logged, in tap order; memory_bar_activation is in
    // the filter so that its absence is checked too.
    assertEquals(asList("disabled_lesson_click", "disabled_mock_test_click",
        "zero_due_revision_click", "future_revision_click"),
        logged("disabled_lesson_click", "disabled_mock_test_click",
            "zero_due_revision_click", "future_revision_click", "memory_bar_activation"));

    // Position 0, the day with the overdue tag, activates the gate: lessons become enabled and the
    // dialog shows over the lessons screen.
    strip().findViewHolderForAdapterPosition(0).itemView.performClick();
    settle();
    assertTrue(((LessonsFragment) screen()).isLessonEnabled());
    assertTrue(dialog().getDialog().isShowing());
    assertTrue(screen() instanceof LessonsFragment);
  }

  @Test
  public void dialogBuyStaysUnpaidNoOffersTheFreeDayWhichUnlocksTodayOnce() throws Exception {
    seed(ImmutableMap.of("alertness_1", due(-2), "attitude_1", due(0)));
    start();
    tap(1);
    MemoryBarDialogBinding dialog = dialogBinding();
    assertEquals("Unlock the memory bar", dialog.buyButton.getText().toString());
    // The free-day button starts hidden and appears only after No.
    assertEquals(View.GONE, dialog.freeDayButton.getVisibility());

    // Buy leaves the dialog showing, the memory bar not synced and the lessons screen in place,
    // because no purchase completes.
    dialog.buyButton.performClick();
    settle();
    assertTrue(dialog().getDialog().isShowing());
    assertNotEquals(Boolean.TRUE, learnViewModel().getMemoryBarSynced().getValue());
    assertTrue(screen() instanceof LessonsFragment);

    // No swaps the buy button for the free-day offer.
    dialog.noButton.performClick();
    settle();
    assertEquals(View.GONE, dialog.buyButton.getVisibility());
    assertEquals(View.VISIBLE, dialog.freeDayButton.getVisibility());
    // Taking the free day opens the revision with no toast, unlike the close-icon path in the next
    // test.
    dialog.freeDayButton.performClick();
    settle();
    assertNull(dialog());
    assertEquals(0, ShadowToast.shownToastCount());
    assertTrue(screen() instanceof StudyFragment);

    // Coming back and tapping position 0 reopens the revision without the dialog, because the free
    // day unlocked today.
    activity.onBackPressed();
    settle();
    tap(0);
    assertNull(dialog());
    assertTrue(screen() instanceof StudyFragment);
    // Exactly one dialog-shown event and one buy event, so the second tap logged neither again.
    assertEquals(asList("memory_bar_dialog_shown", "memory_bar_buy_click"),
        logged("memory_bar_dialog_shown", "memory_bar_buy_click"));
  }

  @Test
  public void closeClosesTheDialogAndTheFirstDismissalGrantsTheFreeDayWithItsToast()
      throws Exception {
    // With the free day unused, closing the dialog grants it, shows its toast and opens the
    // revision.
    seed(ImmutableMap.of("alertness_1", due(-2)));
    start();
    tap(0);
    dialogBinding().closeIcon.performClick();
    settle();
    assertNull(dialog());
    assertEquals(FREE_DAY_TOAST, ShadowToast.getTextOfLatestToast());
    assertTrue(screen() instanceof StudyFragment);
  }

  @Test
  public void videoWithTheStandInsNoFillGrantsTodayAndTheRevisionStarts() throws Exception {
    // The free day was spent the day before, so No no longer offers it.
    useFreeDayThenOpenTheNextDay(false);
    tap(0);
    MemoryBarDialogBinding dialog = dialogBinding();
    dialog.noButton.performClick();
    settle();
    assertEquals(View.GONE, dialog.freeDayButton.getVisibility());
    // No ad was delivered, so the video tap grants access with the not-available toast and the
    // revision starts.
    dialog.videoButton.performClick();
    settle();
    assertEquals("Video ad not available - memory bar access granted!",
        ShadowToast.getTextOfLatestToast());
    assertTrue(screen() instanceof StudyFragment);
    assertNull(dialog());

    // Back from this revision must not show another toast.
    int toasts = ShadowToast.shownToastCount();
    activity.onBackPressed();
    settle();
    assertEquals(toasts, ShadowToast.shownToastCount());
  }

  @Test
  public void deliveredAdThatRewardsStartsTheRevisionAndAClosedAdLoadsTheNext() throws Exception {
    useFreeDayThenOpenTheNextDay(false);
    RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
    // The ad is marked loaded before the dialog opens, so the video tap shows it instead of
    // granting access at once.
    ad.deliverLoadedAd();
    tap(0);
    dialogBinding().noButton.performClick();
    settle();
    dialogBinding().videoButton.performClick();
    settle();
    // The ad is showing and the dialog is gone, but the revision waits for the reward.
    assertTrue(ad.isShowing());
    assertNull(dialog());
    assertTrue(screen() instanceof LessonsFragment);

    // The reward opens the revision, and closing the ad must start exactly one new load.
    ad.deliverReward("memory_bar", 1);
    settle();
    assertTrue(screen() instanceof StudyFragment);
    int loads = ad.getLoadAdCount();
    ad.deliverAdClosed();
    settle();
    assertEquals(loads + 1, ad.getLoadAdCount());
  }

  /**
   * Only the load-started flag is kept in the saved state: new view models over that state start
   * no second load, and without the no-fill flag the first video tap waits for a load.
   */
  @Test
  public void videoAdFlagsComeBackFromTheSavedStateAsTheCodeKeepsThem() throws Exception {
    useFreeDayThenOpenTheNextDay(true);
    RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
    assertEquals(0, ad.getLoadAdCount());
    tap(0);
    dialogBinding().noButton.performClick();
    settle();
    // The first video tap starts one load and toasts a wait, and the lessons screen stays.
    dialogBinding().videoButton.performClick();
    settle();
    assertEquals("Video ad not loaded yet - please wait a minute!",
        ShadowToast.getTextOfLatestToast());
    assertEquals(1, ad.getLoadAdCount());
    assertTrue(screen() instanceof LessonsFragment);

    // The second tap gets the not-available toast and the revision opens.
    dialogBinding().videoButton.performClick();
    settle();
    assertEquals("Video ad not available - memory bar access granted!",
        ShadowToast.getTextOfLatestToast());
    assertTrue(screen() instanceof StudyFragment);
  }

  @Test
  public void revisionOfTheMissedDayReschedulesItsTagAndTheStripCountsChange() throws Exception {
    // An overdue tag and one due today; before revising, the strip reads Missed 1, then Due 1.
    seed(ImmutableMap.of("alertness_1", due(-2), "attitude_1", due(0)));
    start();
    assertEquals("Missed 1", day(0));
    assertEquals("Due 1", day(1));
    tap(0);
    // Closing the dialog spends the free day and opens the revision on the overdue tag's card.
    dialogBinding().closeIcon.performClick();
    settle();

    DrivingCardBindingBase card = DataBindingUtil.getBinding(screen().getView());
    assertEquals("alertness_1", card.getCard().primaryTag());
    // The right answer is the text option at answerIndex; the loop clicks the parent row of
    // whichever of the four text views shows it.
    String answer = card.getCard().textAnswerOptions().get(card.getCard().answerIndex());
    TextView[] texts = {card.titleText, card.subtitleText, card.scoreText, card.hintText};
    for (TextView text : texts) {
      if (answer.equals(text.getText().toString())) ((View) text.getParent()).performClick();
    }
    settle();
    card.continueButton.performClick();
    // Continuing ends the session; the wait lasts until the lessons screen is back and position 0
    // reads Due 1.
    until(new Callable<Boolean>() {
      @Override public Boolean call() {
        return screen() instanceof LessonsFragment && strip() != null
            && strip().getAdapter() != null && "Due 1".equals(day(0));
      }
    });
    // The answered tag is read back once the database has it, and its due date must now lie after
    // today.
    StudentTag answered =
        stored(new StudyRepository(app), singleton("alertness_1")).get("alertness_1");
    assertTrue(answered.daysUntilDue(new DateTime()) > 0);
  }

  // helpers follow

  private static StudentTag due(int days) {
    // Both dates lie the given number of days from Joda's clock, so negative days give an overdue
    // tag.
    String date = new DateTime().plusDays(days).toString(StudentTag.getFormatter());
    return StudentTag.builder().setDueDateTime(date).setStudiedDateTime(date).setKnown(true)
        .setEasy(false).setFlagged(false).setLeech(false).setInterval(4).setEase(250).build();
  }

  /** Writes the tags through the app's repository and waits until Room holds them. */
  private void seed(ImmutableMap<String, StudentTag> tags) throws Exception {
    StudyRepository repository = new StudyRepository(app);
    repository.saveAllTags(tags);
    stored(repository, tags.keySet());
  }

  /** The tags in the app's database, once they include the given names. */
  private static ImmutableMap<String, StudentTag> stored(
      StudyRepository repository, final Set<String> names) throws Exception {
    // Room's LiveData queries only while it has an active observer, so an empty observeForever
    // keeps it running for the wait and is removed afterwards.
    final LiveData<ImmutableMap<String, StudentTag>> tags = repository.observeStudentTags();
    Observer<ImmutableMap<String, StudentTag>> keepActive =
        new Observer<ImmutableMap<String, StudentTag>>() {
          @Override public void onChanged(ImmutableMap<String, StudentTag> value) { }
        };
    tags.observeForever(keepActive);
    until(new Callable<Boolean>() {
      @Override public Boolean call() {
        // Extra rows are allowed; only the named tags must be present.
        return tags.getValue() != null && tags.getValue().keySet().containsAll(names);
      }
    });
    tags.removeObserver(keepActive);
    return tags.getValue();
  }

  private void start() throws Exception {
    start(null);
  }

  private void start(Bundle savedState) throws Exception {
    // With a Bundle, setup passes the saved state to onCreate and onRestoreInstanceState,
    // rebuilding the activity from it.
    controller = savedState == null
        ? Robolectric.buildActivity(MainActivity.class).setup()
        : Robolectric.buildActivity(MainActivity.class).setup(savedState);
    activity = controller.get();
    until(new Callable<Boolean>() {
      @Override public Boolean call() {
        // The activity is ready once the strip has its adapter and the lessons tree has at least
        // one child laid out.
        return strip() != null && strip().getAdapter() != null
            && ((RecyclerView) activity.findViewById(R.id.lessons_tree)).getChildCount() > 0;
      }
    });
  }

  /** Runs the main looper while background work (Room, AsyncTask) finishes. */
  private static void until(Callable<Boolean> condition) throws Exception {
    // Up to 1000 rounds, each idling and then sleeping 10 ms, give about ten seconds plus idle
    // time before the test fails.
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) return;
      Thread.sleep(10);
    }
    fail("timed out");
  }

  private static void settle() throws Exception {
    // Twenty idle rounds 5 ms apart; unlike until, this checks nothing and never fails, so callers
    // assert afterwards.
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
  }

  private void tap(int position) throws Exception {
    // findViewHolderForAdapterPosition returns null for a position that is not laid out, and this
    // line then throws NullPointerException.
    strip().findViewHolderForAdapterPosition(position).itemView.performClick();
    settle();
  }

  /**
   * Day one: the dialog's first dismissal uses the free day and its revision opens. Then the app
   * opens on the next day, either anew or rebuilt from the saved state with new view models.
   */
  private void useFreeDayThenOpenTheNextDay(boolean fromSavedState) throws Exception {
    long today = System.currentTimeMillis();
    // Joda's clock is frozen at the real current time so that day two below is exactly one day
    // later.
    DateTimeUtils.setCurrentMillisFixed(today);
    seed(ImmutableMap.of("alertness_1", due(-2)));
    start();
    tap(0);
    dialogBinding().closeIcon.performClick();
    settle();
    activity.onBackPressed();
    settle();
    Bundle saved = new Bundle();
    // State is saved before the lifecycle winds down, and the first activity is destroyed so only
    // the second one remains.
    controller.saveInstanceState(saved).pause().stop().destroy();
    // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, computed as a long because of the L suffix.
    DateTimeUtils.setCurrentMillisFixed(today + 24 * 60 * 60 * 1000L);
    start(fromSavedState ? saved : null);
  }

  private LearnViewModel learnViewModel() {
    return ViewModelProviders.of(activity).get(LearnViewModel.class);
  }

  private RecyclerView strip() {
    // This is null until the lessons screen is laid out, which is why start and the until checks
    // test it first.
    return activity.findViewById(R.id.memory_chain);
  }

  /** The visible texts of one day of the revision strip, e.g. "Missed 2". */
  private String day(int position) {
    return texts(strip().findViewHolderForAdapterPosition(position).itemView).trim();
  }

  private static String texts(View view) {
    // Hidden views and their children add nothing, and each TextView adds a trailing space that
    // day trims, so Missed and 1 give Missed 1.
    if (view.getVisibility() != View.VISIBLE) return "";
    if (view instanceof TextView) return ((TextView) view).getText() + " ";
    StringBuilder text = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        text.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return text.toString();
  }

  private Fragment screen() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private MemoryBarDialogFragment dialog() {
    // The result is null when no fragment with this tag is in the manager, for example after the
    // dialog is dismissed.
    return (MemoryBarDialogFragment)
        activity.getSupportFragmentManager().findFragmentByTag("memory_bar_dialog_fragment");
  }

  private MemoryBarDialogBinding dialogBinding() {
    // findBinding walks up from this text view to the root that holds the binding; it needs the
    // dialog to be showing, because dialog() is dereferenced here.
    return DataBindingUtil.findBinding(
        dialog().getDialog().findViewById(R.id.memory_bar_dialog_text));
  }

  /** The logged events among the given names, in order. */
  private List<String> logged(String... names) {
    // Events keep their log order and duplicates, so an event logged twice appears twice.
    List<String> wanted = asList(names);
    List<String> logged = new ArrayList<>();
    for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
      if (wanted.contains(event.name)) logged.add(event.name);
    }
    return logged;
  }
}
