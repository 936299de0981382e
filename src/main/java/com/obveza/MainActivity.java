package com.obveza;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.obveza.binding.ToolbarContainerBinding;
import com.obveza.learn.ReminderAlarmScheduler;
import com.obveza.learn.RemoteConfigInitializer;
import com.obveza.learn.backup.BackupRestoreHandler;
import com.obveza.learn.feedback.RateAppAction;
import com.obveza.learn.lessons.LessonsFragment;
import com.obveza.learn.study.ResultsFragment;
import com.obveza.learn.study.StudyFragment;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.android.gms.ads.MobileAds;
import com.google.common.collect.v;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.joda.time.b_2;

/**
 * Hosts every screen in R.id.fragment_container and answers the fragments' can/do callbacks about
 * navigation.
 */
public class MainActivity extends AppCompatActivity implements BackupRestoreHandler.Navigator,
    LessonsFragment.LessonsListener, ResultsFragment.ResultsListener, StudyFragment.StudyHost {

  private LearnViewModel learnViewModel;
  private RateAppAction learnNavigator;
  private AnalyticsTracker analyticsTracker;
  private Fragment currentFragment;
  private ToolbarContainerBinding binding;

  /**
   * These observers do nothing themselves; registering them keeps the LiveData active for this
   * activity's lifecycle so values are loaded before lessons, revision or tests start.
   */
  private final Observer<v<String, StudentTag>> lessonsObserver =
      new Observer<v<String, StudentTag>>() {
        @Override
        public void onChanged(v<String, StudentTag> studentTags) {
          // Do nothing
        }
      };

  private final Observer<v<String, Taggable>> resultsObserver =
      new Observer<v<String, Taggable>>() {
        @Override
        public void onChanged(v<String, Taggable> cardDefinitions) {
          // Do nothing
        }
      };

  private final Observer<RevisionDay> memoryBarObserver =
      new Observer<RevisionDay>() {
        @Override
        public void onChanged(RevisionDay stats) {
          // Do nothing
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs before the analytics tracker and layout are set up, so later steps see the initialized
    // remote config.
    new RemoteConfigInitializer(this).initialize();
    analyticsTracker =
        new AnalyticsTracker(new TestLabDetector(this), FirebaseAnalytics.getInstance(this));
    learnNavigator = new RateAppAction(this);

    // analyticsTracker must be assigned before this, since the reminder path logs an event.
    handleReminderIntent();
    initAds();

    binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
    setupToolbar();

    // After recreation the fragment manager has already restored the fragment, so adding a new one
    // would stack a duplicate.
    if (savedInstanceState == null) {
      showFragment(new LessonsFragment());
    } else {
      restoreFragment();
    }

    learnViewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
    observeLessons();
    observeResults();
    observeMemoryBar();

    // Scheduled on every start with a time computed from today's date.
    new ReminderAlarmScheduler(this, computeReminderTime()).scheduleAlarm();
  }

  private void handleReminderIntent() {
    if (getIntent().hasExtra("START_FROM_REMINDER")
        && getIntent().getBooleanExtra("START_FROM_REMINDER", false)) {
      analyticsTracker.logEvent("started_from_reminder_click");
    }
  }

  private void initAds() {
    MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    initAdColony();
    AppLovinSdk.initializeSdk(this);
  }

  private void initAdColony() {
    AdColony.configure(
        this,
        getString(R.string.ad_colony_app_id),
        getString(R.string.ad_colony_study_interstitial_zone_id));
  }

  private void setupToolbar() {
    binding.toolbar.setTitle(R.string.app_bar_title);
    setSupportActionBar(binding.toolbar);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.app_bar_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.app_bar_send_feedback:
        learnNavigator.sendFeedback();
        return super.onOptionsItemSelected(item);
      case R.id.privacy_policy:
        startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://docs.example/privacy-policy")));
        return true;
      case R.id.app_bar_licence:
        Toast.makeText(this, getString(R.string.licence), Toast.LENGTH_LONG).show();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void restoreFragment() {
    if (currentFragment != null) {
      return;
    }
    currentFragment = f().findFragmentById(R.id.fragment_container);
  }

  private void observeLessons() {
    // Removing first prevents the same observer being registered twice when onCreate runs again.
    learnViewModel.getStudentTags().b(lessonsObserver);
    learnViewModel.getStudentTags().a(this, lessonsObserver);
  }

  private void observeResults() {
    learnViewModel.getCardDefinitions().b(resultsObserver);
    learnViewModel.getCardDefinitions().a(this, resultsObserver);
  }

  private void observeMemoryBar() {
    learnViewModel.getStudyCards().b(memoryBarObserver);
    learnViewModel.getStudyCards().a(this, memoryBarObserver);
  }

  /**
   * Builds today's date at the configured reminder hour and minute; the following a(1) then a()
   * calls produce the long passed to the scheduler.
   */
  private long computeReminderTime() {
    b_2 now = new b_2();
    return new b_2(
            now.c(),
            now.e(),
            now.f(),
            getResources().getInteger(R.integer.reminder_alarm_hour),
            getResources().getInteger(R.integer.reminder_alarm_minute))
        .a(1)
        .a();
  }

  @Override
  public boolean canStartLesson() {
    // Refuses navigation while f().h() is true, and until both tag and card data have loaded,
    // because the study fragment receives them directly.
    return !f().h()
        && learnViewModel.getStudentTags().b() != null
        && learnViewModel.getCardDefinitions().b() != null;
  }

  @Override
  public void onLessonClicked(StudentLesson lesson) {
    StudyFragment studyFragment = new StudyFragment();
    // The fragment is created and handed its data right away, before the transaction has run;
    // startStudying must therefore not depend on the view being created.
    openStudyFragment(studyFragment);
    studyFragment.startStudying(
        lesson, learnViewModel.getStudentTags().b(), learnViewModel.getCardDefinitions().b());
  }

  @Override
  public boolean canStartRevision() {
    // Checks only that the LiveData object exists, not that it holds a value, so b() in
    // startRevision may pass null.
    return !f().h() && learnViewModel.getStudyCards() != null;
  }

  @Override
  public void startRevision(int category) {
    StudyFragment studyFragment = new StudyFragment();
    openStudyFragment(studyFragment);
    studyFragment.selectAnswerOption(category, learnViewModel.getStudyCards().b());
  }

  @Override
  public boolean canStartMockTest() {
    return !f().h() && learnViewModel.getCardDefinitions().b() != null;
  }

  @Override
  public void startMockTest() {
    StudyFragment studyFragment = new StudyFragment();
    openStudyFragment(studyFragment);
    studyFragment.updateStudyTags(learnViewModel.getCardDefinitions().b(),
        learnViewModel.getRandom());
  }

  @Override
  public boolean canOpenRevision() {
    return !f().h() && learnViewModel.getCardDefinitions().b() != null;
  }

  @Override
  public void openStudyWithTags(ArrayList<String> skippedIncorrectTags) {
    StudyFragment studyFragment = new StudyFragment();
    // Replaces without a back-stack entry, so going back skips the results screen.
    replaceFragment(studyFragment);
    popBackStack();
    studyFragment.restoreTags(skippedIncorrectTags, learnViewModel.getCardDefinitions().b());
  }

  @Override
  public boolean canReturnHome() {
    return !f().h();
  }

  @Override
  public void returnHome() {
    // Flag 1 pops the "study" entry as well as everything above it, returning to the screen below
    // the study screen.
    f().popBackStack("study", 1);
  }

  @Override
  public boolean canShowLessonResults() {
    return !f().h();
  }

  @Override
  public void onLessonTestFinished(
      ArrayList<String> skippedIncorrectTags, int score, int cardsTestedCount) {
    ResultsFragment fragment = new ResultsFragment();
    Bundle args = new Bundle();
    args.putStringArrayList("SKIPPED_INCORRECT_TAGS", skippedIncorrectTags);
    args.putInt("SCORE", score);
    // Scale the mock test pass mark (out of 50) to the number of cards tested
    args.putInt(
        "PASS_MARK",
        (int)
            Math.round(
                getResources().getInteger(R.integer.mock_test_pass_mark)
                    * cardsTestedCount
                    / 50.0));
    args.putInt("TOTAL_CARDS", cardsTestedCount);
    fragment.g(args);
    replaceFragment(fragment);
  }

  @Override
  public boolean canShowMockResults() {
    return !f().h();
  }

  @Override
  public void onMockPassed(ArrayList<String> skippedIncorrectTags, int score) {
    // Only a passed mock test sets SHOW_RATINGS_QUESTION; a failure passes an empty Bundle.
    analyticsTracker.logEvent("ratings_question");
    Bundle args = new Bundle();
    args.putBoolean("SHOW_RATINGS_QUESTION", true);
    showResultsFragment(skippedIncorrectTags, score, args);
  }

  @Override
  public void onMockFailed(ArrayList<String> skippedIncorrectTags, int score) {
    showResultsFragment(skippedIncorrectTags, score, new Bundle());
  }

  private void showResultsFragment(
      ArrayList<String> skippedIncorrectTags, int score, Bundle args) {
    ResultsFragment resultsFragment = new ResultsFragment();
    args.putStringArrayList("SKIPPED_INCORRECT_TAGS", skippedIncorrectTags);
    args.putInt("SCORE", score);
    // Mock results use the unscaled pass mark, unlike lesson results, and set no TOTAL_CARDS.
    args.putInt("PASS_MARK", getResources().getInteger(R.integer.mock_test_pass_mark));
    resultsFragment.g(args);
    replaceFragment(resultsFragment);
  }

  @Override
  public boolean canOpenSettings() {
    return !f().h();
  }

  @Override
  public void openStudyFromHome() {
    f().popBackStack("study", 1);
  }

  private void showFragment(Fragment fragment) {
    f().a().a(R.id.fragment_container, fragment).c();
    currentFragment = fragment;
  }

  /**
   * Tagging the entry "study" lets returnHome and openStudyFromHome pop back to it by name.
   */
  private void openStudyFragment(StudyFragment fragment) {
    replaceFragmentWithBackStack(fragment, "study");
    popBackStack();
  }

  private void popBackStack() {
    f().b();
  }

  private void replaceFragmentWithBackStack(Fragment fragment, String backstackName) {
    f().a().b(R.id.fragment_container, fragment).addToBackStack(backstackName).c();
    currentFragment = fragment;
  }

  private void replaceFragment(Fragment fragment) {
    f().a().b(R.id.fragment_container, fragment).c();
    currentFragment = fragment;
  }
}
