/*
 * Shows the lesson grid and a horizontal chain of revision days, and gates lesson, revision and
 * mock-test clicks on revision state, a shared click lock and the host activity's LessonsListener.
 * LiveData observers on the activity-scoped LearnViewModel and the fragment-scoped
 * LessonsViewModel feed updateRevisions, updateLessons and the memory-bar handlers, which
 * recompute memoryBarActive and rebind the adapters. A due or overdue revision click starts the
 * memory bar, then either opens MemoryBarDialogFragment or starts the revision directly, depending
 * on canStartMemoryBar(). The dialog's video-reward request comes back through
 * getMemoryBarVisible(). It is answered with a rewarded video ad whose load, failure and reward
 * callbacks update view-model flags and preferences.
 */
package com.obveza.learn.lessons;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obveza.R;
import com.obveza.binding.LessonsTreeBinding;
import com.obveza.learn.ads.AdRequestFactory;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class LessonsFragment extends Fragment
    implements LessonListAdapter.LessonClickListener, RevisionAdapter.RevisionClickListener,
               RewardedVideoAdListener {

  /**
   * Each new RevisionDay from getStudyCards() goes to updateRevisions, which recomputes the due
   * and overdue flags and rebuilds the revision chain.
   */
  private final Observer<RevisionDay> revisionsObserver = new Observer<RevisionDay>() {
    @Override
    public void onChanged(RevisionDay revisionDay) {
      updateRevisions(revisionDay);
    }
  };

  private final Observer<ImmutableList<StudentLesson>> lessonsObserver =
      new Observer<ImmutableList<StudentLesson>>() {
    @Override
    public void onChanged(ImmutableList<StudentLesson> lessonProgress) {
      updateLessons(lessonProgress);
    }
  };

  private final Observer<Boolean> adFreeObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean enabled) {
      // Only observed; the value is read in canStartMemoryBar().
    }
  };

  private final Observer<Boolean> videoAdObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean synced) {
      // Only observed; the value is read in canStartMemoryBar().
    }
  };

  /**
   * A true value here comes from MemoryBarDialogFragment's video reward click and makes this
   * fragment show the rewarded video, or a message if no ad is loaded.
   */
  private final Observer<Boolean> memoryBarObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean visible) {
      showRewardedVideo(visible);
    }
  };


  /**
   * Only a true started flag triggers a recomputation of memoryBarActive; false and null are
   * ignored.
   */
  private final Observer<Boolean> stateObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean state) {
      onMemoryBarStateChanged(state);
    }
  };

  /**
   * Each non-null unlocked-days value schedules a revision start at that offset.
   */
  private final Observer<Integer> reviseDaysObserver = new Observer<Integer>() {
    @Override
    public void onChanged(Integer days) {
      scheduleAutomaticRevision(days);
    }
  };

  private LearnViewModel learnViewModel;
  private LessonsViewModel lessonsViewModel;
  private LessonsTreeBinding binding;
  private LessonsListener listener;
  private TestLabDetector testLabDetector;
  private AnalyticsTracker analyticsTracker;
  private AdRequestFactory adRequestFactory;
  private RewardedVideoAd rewardedVideoAd;
  private FirebaseRemoteConfig remoteConfig;

  /**
   * Both flags are set only by updateRevisions and are combined in shouldEnableLessons.
   */
  private boolean hasDueRevisions;
  private boolean hasOverdueRevisions;
  /**
   * Shared lock across lesson, revision and mock-test clicks, so one tap cannot start two screens.
   */
  private boolean clickLocked;
  /**
   * Holds the last result of shouldEnableLessons; it gates lesson and mock-test clicks and is what
   * lesson items read through isLessonEnabled.
   */
  private boolean memoryBarActive;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement LessonsListener; any other host makes this cast throw
    // ClassCastException.
    this.listener = (LessonsListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    testLabDetector = new TestLabDetector(getActivity());
    analyticsTracker = new AnalyticsTracker(
        testLabDetector, FirebaseAnalytics.getInstance(getContext()));
    remoteConfig = FirebaseRemoteConfig.getInstance();
    adRequestFactory = new AdRequestFactory();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(
        inflater, R.layout.lessons_fragment, container, false);
    final View view = binding.getRoot();
    binding.lessonsTree.setLayoutManager(
        new GridLayoutManager(
            view.getContext(), getResources().getInteger(R.integer.lessons_columns)));
    binding.lessonsTree.setHasFixedSize(true);

    // With reverseLayout set to true on a horizontal list, position 0 is placed at the right end
    // and later days extend to the left.
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, true);
    binding.memoryChain.setLayoutManager(layoutManager);
    binding.memoryChain.setHasFixedSize(true);

    DividerItemDecoration divider =
        new DividerItemDecoration(getContext(), layoutManager.getOrientation());
    divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
    binding.memoryChain.addItemDecoration(divider);

    binding.setHandler(this);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The activity scope lets MemoryBarDialogFragment obtain this same LearnViewModel instance,
    // while LessonsViewModel belongs to this fragment alone.
    learnViewModel = ViewModelProviders.of(getActivity()).get(LearnViewModel.class);
    lessonsViewModel = ViewModelProviders.of(this).get(LessonsViewModel.class);

    // LiveData delivers to these observers only once the fragment is started, so rewardedVideoAd,
    // created in initAds below, exists before updateRevisions can load an ad.
    observeRevisions();
    observeLessons();
    observeAdFree();
    observeMemoryBarAvailability();
    observeOverdue();
    observeLessonState();
    observeReviseDays();
    restoreState(savedInstanceState);
    initAds();

    showTutorialIfNeeded();
  }

  /**
   * Recording that the first load has started stops updateRevisions from loading again on each
   * later revision update.
   */
  private void reloadRewardedAd() {
    loadRewardedAd();
    lessonsViewModel.markFirstVideoAdLoadStarted();
  }

  private void retryRewardedAd() {
    loadRewardedAd();
  }

  private void loadRewardedAd() {
    int adUnitId;
    // Test Lab runs use the debug ad unit; all other runs use the release unit.
    if (testLabDetector.isTestLab()) {
      adUnitId = R.string.memory_bar_rewarded_video_ad_unit_id_debug;
    } else {
      adUnitId = R.string.memory_bar_rewarded_video_ad_unit_id_release;
    }
    rewardedVideoAd.loadAd(getString(adUnitId), adRequestFactory.createAdRequest());
  }

  private void observeRevisions() {
    // Removing before observing keeps a single registration of the observer when this setup runs
    // again.
    learnViewModel.getStudyCards().removeObserver(revisionsObserver);
    learnViewModel.getStudyCards().observe(this, revisionsObserver);
  }

  private void observeLessons() {
    learnViewModel.getLessonProgress().removeObserver(lessonsObserver);
    learnViewModel.getLessonProgress().observe(this, lessonsObserver);
  }

  private void observeAdFree() {
    learnViewModel.getMemoryBarEnabled().removeObserver(adFreeObserver);
    learnViewModel.getMemoryBarEnabled().observe(this, adFreeObserver);
  }

  private void observeMemoryBarAvailability() {
    learnViewModel.getMemoryBarSynced().removeObserver(videoAdObserver);
    learnViewModel.getMemoryBarSynced().observe(this, videoAdObserver);
  }

  private void observeOverdue() {
    learnViewModel.getMemoryBarVisible().removeObserver(memoryBarObserver);
    learnViewModel.getMemoryBarVisible().observe(this, memoryBarObserver);
  }

  private void observeLessonState() {
    lessonsViewModel.getStartedData().removeObserver(stateObserver);
    lessonsViewModel.getStartedData().observe(this, stateObserver);
  }

  private void observeReviseDays() {
    learnViewModel.getUnlockedDays().removeObserver(reviseDaysObserver);
    learnViewModel.getUnlockedDays().observe(this, reviseDaysObserver);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    learnViewModel.restoreState(savedInstanceState);
    lessonsViewModel.restoreState(savedInstanceState);
  }

  private void initAds() {
    rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
    rewardedVideoAd.setImmersiveMode(true);
    rewardedVideoAd.setRewardedVideoAdListener(this);
  }

  private void showTutorialIfNeeded() {
      // The view model decides from the activity preferences whether the tutorial is still needed.
      if (!learnViewModel.shouldShowMemoryBarTutorial(getMemoryBarPrefs())) return;

      final Dialog dialog = new Dialog(getContext());
      Window window = dialog.getWindow();
      if (window == null) return;

      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.memory_bar_tutorial);
      dialog.setCanceledOnTouchOutside(true);

      View view = dialog.findViewById(R.id.memory_bar_tutorial_overlay);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });

      // Attributes are copied from the window, widened to fill the screen on both axes, and
      // applied after show().
      WindowManager.LayoutParams layoutParameters = new WindowManager.LayoutParams();
      layoutParameters.copyFrom(dialog.getWindow().getAttributes());
      layoutParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParameters.height = WindowManager.LayoutParams.MATCH_PARENT;

      dialog.show();
      dialog.getWindow().setAttributes(layoutParameters);
      // The tutorial is marked as shown only after it has been displayed.
      learnViewModel.markMemoryBarTutorialShown(getMemoryBarPrefs());
  }

  @Override
  public void onStart() {
    super.onStart();
    // Refreshing on each start feeds revisionsObserver, so revisions returned to after a lesson
    // show current counts.
    learnViewModel.refreshStudyCards();

    // If we returned from a lesson, reset mutual exclusion.
    clickLocked = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    rewardedVideoAd.resume(getContext());
  }

  @Override
  public void onPause() {
    super.onPause();
    rewardedVideoAd.pause(getContext());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Both view models write into the bundle before the superclass call; restoreState reads the
    // same bundle back.
    learnViewModel.saveState(outState);
    lessonsViewModel.saveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    // The ad is destroyed before the superclass call, while getContext() still returns the context.
    rewardedVideoAd.destroy(getContext());
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    // Click handlers check for a null listener, so clicks arriving after detach are only logged.
    listener = null;
    super.onDetach();
  }

  @Override
  public void onLessonClick(StudentLesson lesson) {
    // Checks run in order: click lock, attached listener, enabled state, completion, then the
    // host's permission.
    if (clickLocked) {
      Logger.logDebug("LessonsFragment", "Multi-click detected");
      return;
    }
    if (listener == null) {
      Logger.logDebug("LessonsFragment", "Lesson clicked with activity detached.");
      return;
    }

    if (!memoryBarActive) {
      logDisabledLessonClick(lesson.getLesson().name());
      return;
    }

    // A lesson whose completed parts equal its total parts counts as finished and is not reopened.
    if (lesson.getCompletedParts() == lesson.getTotalParts()) {
      logCompletedLessonClick(lesson.getLesson().name());
      return;
    }

    if (!listener.canStartLesson()) {
      return;
    }

    logLessonClick(lesson.getLesson().name());
    // The lock is released in onStart() when the user returns from the lesson.
    clickLocked = true;
    listener.onLessonClicked(lesson);
  }

  private void logDisabledLessonClick(String name) {
    Bundle bundle = new Bundle();
    bundle.putString("lesson_name", name);
    analyticsTracker.logEvent("disabled_lesson_click", bundle);
  }

  private void logCompletedLessonClick(String name) {
    Bundle bundle = new Bundle();
    bundle.putString("lesson_name", name);
    analyticsTracker.logEvent("completed_lesson_click", bundle);
  }

  private void logLessonClick(String name) {
    Bundle bundle = new Bundle();
    bundle.putString("lesson_name", name);
    analyticsTracker.logEvent("lesson_click", bundle);
  }

  @Override
  public void onRevisionClicked(Integer offset) {
    if (clickLocked) {
      Logger.logDebug("LessonsFragment", "Multi-click detected");
      return;
    }
    if (listener == null) {
      Logger.logDebug("LessonsFragment", "Revise button clicked with activity detached.");
      return;
    }

    if (!listener.canStartRevision()) {
      return;
    }

    // The null check comes after canStartRevision(), so that host check runs even for a null
    // offset.
    if (offset == null) {
      return;
    }

    if (offset > 0) {
      logFutureRevisionClick(offset);
    } else if (offset == -1) {
      handleOverdueRevision(listener);
    } else {
      handleDueRevision(listener);
    }
  }

  private void logFutureRevisionClick(int offset) {
    Bundle bundle = new Bundle();
    bundle.putInt("days_from_current", offset);
    analyticsTracker.logEvent("future_revision_click", bundle);
  }

  /**
   * With no overdue cards the click is only logged; otherwise the memory bar is activated and the
   * click lock is taken before branching.
   */
  private void handleOverdueRevision(LessonsListener listener) {
    if (!hasOverdueRevisions) {
      analyticsTracker.logEvent("zero_overdue_revision_click");
      return;
    }

    activateMemoryBar();
    analyticsTracker.logEvent("memory_bar_activation");
    analyticsTracker.logEvent("overdue_revision_click");
    // For example, with the memory bar neither enabled, synced nor unlocked today, the dialog
    // opens with -1 as the pending offset; otherwise the overdue revision starts at once.
    if (canStartMemoryBar()) {
      showMemoryBarDialog(-1);
    } else {
      startRevisionAt(listener, -1);
    }
  }

  private void handleDueRevision(LessonsListener listener) {
    if (!hasDueRevisions) {
      analyticsTracker.logEvent("zero_due_revision_click");
      return;
    }

    activateMemoryBar();
    analyticsTracker.logEvent("memory_bar_activation");
    analyticsTracker.logEvent("due_revision_click");
    if (canStartMemoryBar()) {
      showMemoryBarDialog(0);
    } else {
      startRevisionAt(listener, 0);
    }
  }

  /**
   * Unlike the revision path, this lock is released only in onStart() after returning from the
   * mock test.
   */
  public void onMockTestClicked() {
    if (clickLocked) {
      Logger.logDebug("LessonsFragment", "Multi-click detected");
      return;
    }
    if (listener == null) {
      Logger.logDebug("LessonsFragment", "Mock test clicked with activity detached.");
      return;
    }

    if (!memoryBarActive) {
      analyticsTracker.logEvent("disabled_mock_test_click");
      return;
    }

    if (!listener.canStartMockTest()) {
      return;
    }

    analyticsTracker.logEvent("mock_test_click");
    clickLocked = true;
    listener.startMockTest();
  }

  /**
   * Lesson items query this to decide whether they are drawn and handled as enabled.
   */
  @Override
  public boolean isLessonEnabled() {
    return memoryBarActive;
  }

  /**
   * A null day changes nothing; otherwise both flags are updated before refreshMemoryBarState
   * reads them.
   */
  private void updateRevisions(RevisionDay revisionDay) {
    if (revisionDay == null) return;
    hasDueRevisions = !revisionDay.getDueTodayCards().isEmpty();
    hasOverdueRevisions = !revisionDay.getOverdueCards().isEmpty();
    refreshMemoryBarState();
    // A new adapter is set on each update because RevisionAdapter keeps the day it was built with.
    binding.memoryChain.setAdapter(new RevisionAdapter(revisionDay, this, getResources()));
    // For example, one due card, no memory bar unlock and no earlier load starts the first ad
    // load; later updates skip it once the marker is set.
    if ((hasDueRevisions || hasOverdueRevisions)
        && canStartMemoryBar()
        && !lessonsViewModel.isFirstVideoAdLoadStarted()) {
      reloadRewardedAd();
    }
  }

  /**
   * Lessons are enabled once revision has started or when there are no due and no overdue cards;
   * for example, due cards alone with revision not yet started disable them.
   */
  private boolean shouldEnableLessons() {
    return lessonsViewModel.isStarted() || (!hasDueRevisions && !hasOverdueRevisions);
  }

  /**
   * Nothing is rebound while lesson progress is null or empty.
   */
  private void refreshLessons() {
    ImmutableList<StudentLesson> lessonProgress =
        learnViewModel.getLessonProgress().getValue();
    if (lessonProgress != null && !lessonProgress.isEmpty()) {
      bindLessons(lessonProgress);
    }
  }

  @Override
  public void onRewardedVideoAdLoaded() {
    analyticsTracker.logEvent("memory_bar_video_ad_loaded");
    // Clearing the ad flags means a later click is judged by this successful load, not by earlier
    // failures.
    lessonsViewModel.resetVideoAdState();
  }

  @Override
  public void onRewardedVideoAdOpened() {
    analyticsTracker.logEvent("memory_bar_video_ad_opened");
    // Setting visible to false also lets the dialog's purchase observer close the dialog once its
    // video reward request is in progress.
    learnViewModel.setMemoryBarVisible(false);
  }

  @Override
  public void onRewardedVideoStarted() {
    analyticsTracker.logEvent("memory_bar_video_ad_started");
  }

  @Override
  public void onRewardedVideoAdClosed() {
    analyticsTracker.logEvent("memory_bar_video_ad_closed");
    // The next ad starts loading as soon as one closes, so a later click can show it.
    reloadRewardedAd();
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
    analyticsTracker.logEvent("memory_bar_video_ad_rewarded");
    // Saving the unlock makes isMemoryBarUnlockedToday true, so canStartMemoryBar() returns false
    // for later clicks.
    learnViewModel.saveMemoryBarUnlock(getMemoryBarPrefs());
  }

  @Override
  public void onRewardedVideoAdLeftApplication() {
    analyticsTracker.logEvent("memory_bar_video_ad_left_app");
  }

  @Override
  public void onRewardedVideoAdFailedToLoad(int errorId) {
    // No-fill marks the ad as shown and does not retry; each other error marks it as requested and
    // retries at once.
    switch(errorId) {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        onAdLoadInternalError();
        break;
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        onAdLoadInvalidRequest();
        break;
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        onAdLoadNetworkError();
        break;
      case AdRequest.ERROR_CODE_NO_FILL:
        onAdLoadNoFill();
        break;
      default:
        onAdLoadUnknownError();
        break;
    }
  }

  private void onAdLoadInternalError() {
    analyticsTracker.logEvent("memory_bar_video_ad_loading_internal_error");
    lessonsViewModel.markVideoAdRequested();
    retryRewardedAd();
  }

  private void onAdLoadInvalidRequest() {
    analyticsTracker.logEvent("memory_bar_video_ad_loading_invalid_request");
    lessonsViewModel.markVideoAdRequested();
    retryRewardedAd();
  }

  private void onAdLoadNetworkError() {
    analyticsTracker.logEvent("memory_bar_video_ad_loading_network_error");
    lessonsViewModel.markVideoAdRequested();
    retryRewardedAd();
  }

  private void onAdLoadNoFill() {
    analyticsTracker.logEvent("memory_bar_video_ad_loading_no_fill");
    lessonsViewModel.markVideoAdShown();
  }

  private void onAdLoadUnknownError() {
    analyticsTracker.logEvent("memory_bar_video_ad_loading_failed_unknown");
    lessonsViewModel.markVideoAdRequested();
    retryRewardedAd();
  }

  @Override
  public void onRewardedVideoCompleted() {
    analyticsTracker.logEvent("memory_bar_video_ad_completed");
  }

  private void updateLessons(ImmutableList<StudentLesson> lessonProgress) {
    if (lessonProgress == null || lessonProgress.isEmpty()) return;
    if (binding == null) {
      Logger.logDebug(
          "LessonsFragment", "Attempted to update lessons before data binding initialized.");
      return;
    }
    binding.setLoaded(true);
    bindLessons(lessonProgress);
  }

  /**
   * Only a true value acts; false, which this fragment and the ad callbacks also set, is ignored.
   */
  private void showRewardedVideo(Boolean state) {
    if (state == null || !state) return;
    if (!rewardedVideoAd.isLoaded()) {
      showAdUnavailableMessage();
    } else {
      rewardedVideoAd.show();
    }
  }

  /**
   * With the shown flag set, as after no-fill, or the requested flag set, as after a failed load,
   * access is granted and the dialog is released; otherwise the user is asked to wait while a new
   * load starts.
   */
  private void showAdUnavailableMessage() {
    if (lessonsViewModel.isVideoAdShown()) {
      Toast.makeText(getContext(),
          "Video ad not available - memory bar access granted!",
          Toast.LENGTH_LONG).show();
      analyticsTracker.logEvent("memory_bar_video_ad_click_no_ad");
      learnViewModel.saveMemoryBarUnlock(getMemoryBarPrefs());
      learnViewModel.setMemoryBarVisible(false);
    } else if (lessonsViewModel.isVideoAdRequested()) {
      Toast.makeText(getContext(),
          "Video ad failed to load - do you have a connection? If so, please try later.",
          Toast.LENGTH_LONG).show();
      analyticsTracker.logEvent("memory_bar_video_ad_click_loading_failed");
      learnViewModel.saveMemoryBarUnlock(getMemoryBarPrefs());
      learnViewModel.setMemoryBarVisible(false);
    } else {
      Toast.makeText(getContext(),
          "Video ad not loaded yet - please wait a minute!",
          Toast.LENGTH_LONG).show();
      analyticsTracker.logEvent("memory_bar_video_ad_click_not_loaded");
      reloadRewardedAd();
    }
  }

  private void onMemoryBarStateChanged(Boolean state) {
    if (state == null || !state) return;
    refreshMemoryBarState();
  }

  /**
   * Posting defers the start to a later pass of the main loop instead of running it inside the
   * observer call.
   */
  private void scheduleAutomaticRevision(final Integer days) {
    if (days == null) return;
    // Start the revision on a later pass of the message loop.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        // The fragment may have been detached in the meantime.
        if (!isAdded() || listener == null || !listener.canStartRevision()) {
          analyticsTracker.logEvent("automatic_revision_transient_fail");
          return;
        }
        startRevisionAt(listener, days);
      }
    });
  }

  private void bindLessons(ImmutableList<StudentLesson> lessons) {
    binding.lessonsTree.setAdapter(new LessonListAdapter(lessons, this));
  }

  /**
   * Returns true only when the enabled and synced values are both not TRUE and no unlock is stored
   * for today; a null value counts as not TRUE.
   */
  private boolean canStartMemoryBar() {
    return !Boolean.TRUE.equals(
        learnViewModel.getMemoryBarEnabled().getValue())
        && !Boolean.TRUE.equals(learnViewModel.getMemoryBarSynced().getValue())
        && !learnViewModel.isMemoryBarUnlockedToday(getMemoryBarPrefs());
  }

  /**
   * The lock stays set for the rest of the current pass, so clicks still queued behind it are
   * ignored.
   */
  private void unlockClicksDelayed() {
    // Unlock clicks once the pending messages have run.
    new Handler().post(new Runnable() {
        @Override
        public void run() {
          clickLocked = false;
        }
    });
  }

  /**
   * Lessons are rebound only when memoryBarActive flips, so the new adapter reads the updated
   * isLessonEnabled value.
   */
  private void refreshMemoryBarState() {
    boolean oldState = memoryBarActive;
    memoryBarActive = shouldEnableLessons();
    binding.setReviseEnabled(memoryBarActive);
    if (oldState != memoryBarActive) {
      refreshLessons();
    }
  }

  /**
   * Setting started to true makes shouldEnableLessons return true, so lessons become enabled
   * before the revision or dialog opens.
   */
  private void activateMemoryBar() {
    lessonsViewModel.setStarted(true);
    refreshMemoryBarState();
    // This lock is released by unlockClicksDelayed once the dialog is shown, or in onStart() after
    // returning from a revision.
    clickLocked = true;
  }

  private void showMemoryBarDialog(int offset) {
    analyticsTracker.logEvent("memory_bar_dialog_shown");
    // The offset is stored in the shared view model so the memory bar flow can use it after the
    // dialog is handled.
    learnViewModel.setPendingLockedDays(offset);
    MemoryBarDialogFragment fragment = new MemoryBarDialogFragment();
    fragment.show(getFragmentManager(), "memory_bar_dialog_fragment");
    unlockClicksDelayed();
  }

  /**
   * Activity-level preferences are the store that MemoryBarDialogFragment also reads for unlocks
   * and the free day.
   */
  private SharedPreferences getMemoryBarPrefs() {
    return getActivity().getPreferences(Context.MODE_PRIVATE);
  }

  /**
   * Day counters are reset before the host starts the revision at the given offset.
   */
  private void startRevisionAt(LessonsListener listener, int offset) {
    learnViewModel.resetDayCounters();
    listener.startRevision(offset);
  }

  /**
   * Contract the host activity must meet; the can-start methods let it veto a lesson, revision or
   * mock test before this fragment takes the click lock.
   */
  public interface LessonsListener {
    void onLessonClicked(StudentLesson lesson);
    void startRevision(int days);
    boolean canStartLesson();
    boolean canStartRevision();
    boolean canStartMockTest();
    void startMockTest();
  }

}
