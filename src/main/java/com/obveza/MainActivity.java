/*
 * Hosts the single fragment container and moves the user between the lessons list, the study
 * screen, results and backup, acting as the listener that each of those fragments calls back into.
 * onCreate sets up remote config, analytics, ads and the toolbar, shows the lessons list on a
 * fresh start, binds LearnViewModel and schedules the reminder. Each can... check refuses once the
 * fragment manager's state is saved, and several also need view-model data; the matching action
 * then replaces the container. Study, results and learn-incorrect screens all sit on back-stack
 * entries named "study", which Back, returnHome and onRevise pop by name.
 */
package com.obveza;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.obveza.learn.feedback.FeedbackEmailAction;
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
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class MainActivity extends AppCompatActivity implements BackupRestoreHandler.LoginHost,
    LessonsFragment.LessonsListener, ResultsFragment.ResultsListener, StudyFragment.StudyHost {

  private LearnViewModel learnViewModel;
  private FeedbackEmailAction feedbackEmailAction;
  private AnalyticsTracker analyticsTracker;
  /**
   * Holds the fragment last put into the container; restoreFragment fills it from the fragment
   * manager after recreation.
   */
  private Fragment currentFragment;
  private ToolbarContainerBinding binding;

  /**
   * The three observers have empty bodies, so registering them only gives each LiveData an
   * observer tied to this activity's lifecycle. The values themselves are read through getValue()
   * in the can... and start... methods.
   */
  private final Observer<ImmutableMap<String, StudentTag>> studentTagsObserver =
      new Observer<ImmutableMap<String, StudentTag>>() {
        @Override
        public void onChanged(ImmutableMap<String, StudentTag> studentTags) {
          // Do nothing
        }
      };

  private final Observer<ImmutableMap<String, Taggable>> cardDefinitionsObserver =
      new Observer<ImmutableMap<String, Taggable>>() {
        @Override
        public void onChanged(ImmutableMap<String, Taggable> cardDefinitions) {
          // Do nothing
        }
      };

  private final Observer<RevisionDay> studyCardsObserver =
      new Observer<RevisionDay>() {
        @Override
        public void onChanged(RevisionDay stats) {
          // Do nothing
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    new RemoteConfigInitializer(this).initialize();
    // Must exist before handleReminderIntent, which logs through it.
    analyticsTracker =
        new AnalyticsTracker(new TestLabDetector(this), FirebaseAnalytics.getInstance(this));
    feedbackEmailAction = new FeedbackEmailAction(this);

    handleReminderIntent();
    initAds();

    // setContentView returns the binding for main_activity, whose toolbar setupToolbar uses, so
    // this has to run first.
    binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
    setupToolbar();

    // With a saved state the fragment manager re-creates the last fragment itself, so adding a new
    // LessonsFragment would put a second one in the container.
    if (savedInstanceState == null) {
      showFragment(new LessonsFragment());
    } else {
      restoreFragment();
    }

    learnViewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
    observeStudentTags();
    observeCardDefinitions();
    observeStudyCards();

    // Runs on every onCreate, including recreation after a configuration change, each time with a
    // freshly computed time.
    new ReminderAlarmScheduler(this, computeReminderTime()).scheduleAlarm();
  }

  private void handleReminderIntent() {
    // The event is logged only when the extra is present and true; an absent extra reads as false.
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
        feedbackEmailAction.sendFeedbackEmail();
        // Feedback still falls through to super, so it returns the framework's result rather than
        // true like the other handled items.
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
      case R.id.app_bar_backup:
        // Backup goes under the name "backup", not "study", so onBackPressed gives it the default
        // Back instead of returnHome.
        replaceFragmentWithBackStack(new BackupRestoreHandler(), "backup");
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void restoreFragment() {
    // An existing value is kept; otherwise this takes whatever fragment the manager restored into
    // the container, which may be null.
    if (currentFragment != null) {
      return;
    }
    currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private void observeStudentTags() {
    // Removing before observing leaves exactly one registration if this runs more than once; the
    // two methods below do the same.
    learnViewModel.getStudentTags().removeObserver(studentTagsObserver);
    learnViewModel.getStudentTags().observe(this, studentTagsObserver);
  }

  private void observeCardDefinitions() {
    learnViewModel.getCardDefinitions().removeObserver(cardDefinitionsObserver);
    learnViewModel.getCardDefinitions().observe(this, cardDefinitionsObserver);
  }

  private void observeStudyCards() {
    learnViewModel.getStudyCards().removeObserver(studyCardsObserver);
    learnViewModel.getStudyCards().observe(this, studyCardsObserver);
  }

  /**
   * Builds today's date at the configured reminder hour and minute; the following plusDays(1) then
   * getMillis() calls produce the long passed to the scheduler.
   */
  private long computeReminderTime() {
    // new DateTime() uses the default time zone. With hour 9 and minute 0, a call at any time of
    // day gives 09:00 on the next calendar day.
    DateTime now = new DateTime();
    return new DateTime(
            now.getYear(),
            now.getMonthOfYear(),
            now.getDayOfMonth(),
            getResources().getInteger(R.integer.reminder_alarm_hour),
            getResources().getInteger(R.integer.reminder_alarm_minute))
        .plusDays(1)
        .getMillis();
  }

  @Override
  public boolean canStartLesson() {
    // Refuses navigation while isStateSaved() is true, and until both tag and card data have
    // loaded, because the study fragment receives them directly.
    return !getSupportFragmentManager().isStateSaved()
        && learnViewModel.getStudentTags().getValue() != null
        && learnViewModel.getCardDefinitions().getValue() != null;
  }

  @Override
  public void onLessonClicked(StudentLesson lesson) {
    StudyFragment studyFragment = new StudyFragment();
    // openStudyFragment runs the transaction at once, so the fragment is attached and has its view
    // model when it is handed its data.
    openStudyFragment(studyFragment);
    // Both values are non-null here only if canStartLesson was checked first, since this method
    // does not test them.
    studyFragment.startStudying(
        lesson,
        learnViewModel.getStudentTags().getValue(),
        learnViewModel.getCardDefinitions().getValue());
  }

  @Override
  public boolean canStartRevision() {
    // Checks only that the LiveData object exists, not that it holds a value, so getValue() in
    // startRevision may pass null.
    return !getSupportFragmentManager().isStateSaved() && learnViewModel.getStudyCards() != null;
  }

  @Override
  public void startRevision(int dayIndex) {
    StudyFragment studyFragment = new StudyFragment();
    openStudyFragment(studyFragment);
    studyFragment.startRevision(dayIndex, learnViewModel.getStudyCards().getValue());
  }

  @Override
  public boolean canStartMockTest() {
    return !getSupportFragmentManager().isStateSaved()
        && learnViewModel.getCardDefinitions().getValue() != null;
  }

  @Override
  public void startMockTest() {
    // This follows the same sequence as onLessonClicked: openStudyFragment runs the transaction at
    // once, before the fragment gets its cards.
    StudyFragment studyFragment = new StudyFragment();
    openStudyFragment(studyFragment);
    studyFragment.startMock(learnViewModel.getCardDefinitions().getValue(),
        learnViewModel.getRandom());
  }

  @Override
  public boolean canLearnIncorrect() {
    return !getSupportFragmentManager().isStateSaved()
        && learnViewModel.getCardDefinitions().getValue() != null;
  }

  @Override
  public void onLearnIncorrect(ArrayList<String> skippedIncorrectTags) {
    StudyFragment studyFragment = new StudyFragment();
    // Replaces on another "study" entry, so going back skips the results screen.
    replaceFragment(studyFragment);
    // replaceFragment only commits, so pending transactions are flushed here, as openStudyFragment
    // does, before startCustom hands the fragment its data.
    executePendingTransactions();
    studyFragment.startCustom(skippedIncorrectTags, learnViewModel.getCardDefinitions().getValue());
  }

  @Override
  public boolean canReturnHome() {
    return !getSupportFragmentManager().isStateSaved();
  }

  @Override
  public void onBackPressed() {
    // Results and learn-incorrect screens stand on "study" entries too, so back leaves them home.
    FragmentManager manager = getSupportFragmentManager();
    // An empty back stack gives -1, which skips the name lookup and takes the default Back.
    int top = manager.getBackStackEntryCount() - 1;
    // When state is already saved, canReturnHome fails and the default Back runs instead of
    // popping.
    if (top >= 0 && "study".equals(manager.getBackStackEntryAt(top).getName()) && canReturnHome()) {
      returnHome();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void returnHome() {
    // POP_BACK_STACK_INCLUSIVE pops the "study" entry as well as everything above it, returning to
    // the screen below the study screen.
    getSupportFragmentManager().popBackStack("study", FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  @Override
  public boolean canShowLessonResults() {
    return !getSupportFragmentManager().isStateSaved();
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
    // TOTAL_CARDS is set only on this path; showResultsFragment for mock tests leaves it out.
    args.putInt("TOTAL_CARDS", cardsTestedCount);
    fragment.setArguments(args);
    replaceFragment(fragment);
  }

  @Override
  public boolean canShowMockResults() {
    return !getSupportFragmentManager().isStateSaved();
  }

  @Override
  public void onMockPassed(ArrayList<String> skippedIncorrectTags, int score) {
    // The ratings event and the SHOW_RATINGS_QUESTION flag are added only on a pass; onMockFailed
    // passes an empty bundle.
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
    // Writes into the caller's bundle, so flags put there beforehand reach the fragment alongside
    // these keys. The mock pass mark is used as it is, without the scaling done in
    // onLessonTestFinished.
    args.putStringArrayList("SKIPPED_INCORRECT_TAGS", skippedIncorrectTags);
    args.putInt("SCORE", score);
    args.putInt("PASS_MARK", getResources().getInteger(R.integer.mock_test_pass_mark));
    resultsFragment.setArguments(args);
    replaceFragment(resultsFragment);
  }

  @Override
  public boolean canRevise() {
    return !getSupportFragmentManager().isStateSaved();
  }

  @Override
  public void onRevise() {
    // Pops the same way as returnHome, back to the screen below the study entries.
    getSupportFragmentManager().popBackStack("study", FragmentManager.POP_BACK_STACK_INCLUSIVE);
  }

  private void showFragment(Fragment fragment) {
    // Uses add with no back-stack entry, so the lessons list is the base of the container. Back
    // with no entries on the stack then falls to the activity's default.
    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    currentFragment = fragment;
  }

  /**
   * Tagging the entry "study" lets returnHome and onRevise pop back to it by name, together with
   * the "study" entries of the results and learn-incorrect screens above it.
   */
  private void openStudyFragment(StudyFragment fragment) {
    replaceFragmentWithBackStack(fragment, "study");
    // Running the commit at once makes sure the fragment is attached before the caller hands it
    // data, which onLessonClicked relies on.
    executePendingTransactions();
  }

  private void executePendingTransactions() {
    getSupportFragmentManager().executePendingTransactions();
  }

  private void replaceFragmentWithBackStack(Fragment fragment, String backstackName) {
    // commit() throws IllegalStateException once state is saved, which is why each public action
    // is paired with a can... check on isStateSaved().
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
        .addToBackStack(backstackName).commit();
    currentFragment = fragment;
  }

  private void replaceFragment(Fragment fragment) {
    // Results and learn-incorrect screens each add their own "study" entry, so a study, results,
    // learn-incorrect chain stands on three entries with that name.
    replaceFragmentWithBackStack(fragment, "study");
  }
}
