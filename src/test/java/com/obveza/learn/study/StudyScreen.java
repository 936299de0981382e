package com.obveza.learn.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.DefaultTaskExecutor;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveza.FreshViewModels;
import com.obveza.MainActivity;
import com.obveza.R;
import com.obveza.binding.DrivingCardBindingBase;
import com.obveza.binding.ResultsBinding;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.shared.StudentTag;
import com.obveza.shared.models.DrivingTheoryCard;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * MainActivity on Robolectric for the study tests. AsyncTasks and Room's background work run on
 * one test-owned thread, so settle() can idle the main looper and drain that thread in turn until
 * both are quiet.
 */
public final class StudyScreen {
  /**
   * One thread runs tasks in the order they were sent. An empty task sent last therefore finishes
   * only after everything sent before it.
   */
  private final ExecutorService background = Executors.newSingleThreadExecutor();
  /**
   * Counts every task handed to the background thread. settle() compares counts to see whether
   * draining the queue started more work.
   */
  private final AtomicInteger queued = new AtomicInteger();
  private StudyRepository repository;
  ActivityController<MainActivity> controller;

  public StudyScreen() {
    FreshViewModels.reset();
    // AsyncTasks run on the test's thread instead of Robolectric's, so settle() can wait for them.
    ShadowPausedAsyncTask.overrideExecutor(this::runInBackground);
    // Only disk IO is redirected. Main-thread calls keep DefaultTaskExecutor's behaviour.
    ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
      @Override public void executeOnDiskIO(Runnable runnable) {
        runInBackground(runnable);
      }
    });
  }

  private void runInBackground(Runnable runnable) {
    // Counted before execute, so a task that finishes at once is still seen by settle().
    queued.incrementAndGet();
    background.execute(runnable);
  }

  /** Starts MainActivity and lets the lessons, cards and tags load. */
  public StudyScreen start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    settle();
    return this;
  }

  /** Ends the app, signs out and deletes its database, as a reinstall does, then starts it again. */
  public void reinstall() {
    // The old activity is fully destroyed before its database is deleted.
    controller.pause().stop().destroy();
    FirebaseAuth.getInstance().signOut();
    // The database is deleted before start(), so the new activity begins with an empty "local"
    // database.
    activity().deleteDatabase("local");
    start();
  }

  public void close() {
    ShadowPausedAsyncTask.overrideExecutor(null);
    ArchTaskExecutor.getInstance().setDelegate(null);
    // shutdownNow also interrupts a task that is still running. Later calls on this screen that
    // use the thread will be rejected.
    background.shutdownNow();
  }

  public MainActivity activity() {
    return controller.get();
  }

  /** Runs the main looper and the background thread until neither has work left. */
  public void settle() {
    try {
      // Main-thread results can queue background work, and background work can post back to the
      // main thread. Each round drains both, and after 200 busy rounds the method gives up.
      for (int round = 0; round < 200; round++) {
        ShadowLooper.idleMainLooper();
        int before = queued.get();
        // Waits for all background tasks queued before this point. A stall of more than 5 seconds
        // becomes an AssertionError through the catch below.
        background.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Quiet only if no task was queued during this round and the main looper has nothing
        // pending.
        if (queued.get() == before && shadowOf(Looper.getMainLooper()).isIdle()) {
          return;
        }
      }
    } catch (Exception exception) {
      throw new AssertionError(exception);
    }
    throw new AssertionError("Still busy");
  }

  /**
   * Rebuilds the activity from its saved state alone, with new view models, as after the system
   * ended the app in the background.
   */
  void recreate() {
    Bundle saved = new Bundle();
    // The Bundle is the only thing passed to the new controller, so anything the screen keeps must
    // go through saved state.
    controller.saveInstanceState(saved).pause().stop().destroy();
    controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
    settle();
  }

  Fragment screen() {
    return activity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  <T extends ViewDataBinding> T binding() {
    return DataBindingUtil.getBinding(screen().getView());
  }

  public DrivingCardBindingBase card() {
    // The message names the fragment actually shown when it is not the study screen.
    assertTrue(String.valueOf(screen()), screen() instanceof StudyFragment);
    return binding();
  }

  ResultsBinding results() {
    assertTrue(String.valueOf(screen()), screen() instanceof ResultsFragment);
    return binding();
  }

  public void tapLesson(int index) {
    RecyclerView lessons = activity().findViewById(R.id.lessons_tree);
    // getChildAt counts the tiles laid out on screen, not adapter positions, so only visible
    // lessons can be tapped.
    lessons.getChildAt(index).performClick();
    settle();
  }

  public String lessonProgress(int index) {
    RecyclerView lessons = activity().findViewById(R.id.lessons_tree);
    // The tile's last child is its "done/all parts" text.
    ViewGroup tile = (ViewGroup) lessons.getChildAt(index);
    return ((TextView) tile.getChildAt(tile.getChildCount() - 1)).getText().toString();
  }

  void tapMockTest() {
    activity().findViewById(R.id.mock_test_button).performClick();
    settle();
  }

  /** Runs a mock test, answering the first {@code wrong} cards wrongly; gives the cards answered. */
  List<DrivingTheoryCard> mockTest(int wrong) {
    tapMockTest();
    List<DrivingTheoryCard> answered = new ArrayList<>();
    // A mock test is 50 cards. For example, wrong = 7 gives 7 wrong and 43 right answers.
    for (int i = 0; i < 50; i++) {
      answered.add(answer(i >= wrong));
    }
    return answered;
  }

  /** The four answer rows of the study screen, top to bottom. */
  List<ViewGroup> options() {
    DrivingCardBindingBase card = card();
    List<ViewGroup> rows = new ArrayList<>();
    // option() matches rows by text, so nothing relies on the rows being in answer-index order.
    rows.add(card.headerLayout);
    rows.add(card.bodyLayout);
    rows.add(card.footerLayout);
    rows.add(card.answerLayout);
    return rows;
  }

  /** The row that shows the given card's answer option. */
  ViewGroup option(int answerIndex) {
    DrivingTheoryCard shown = card().getCard();
    String text = shown.textAnswerOptions().get(answerIndex);
    for (ViewGroup row : options()) {
      // The row's first child must show the option text exactly, and the first matching row wins.
      if (text.equals(((TextView) row.getChildAt(0)).getText().toString())) {
        return row;
      }
    }
    throw new AssertionError("No row shows " + text);
  }

  /** Taps the right or a wrong answer of the card on screen. */
  public DrivingTheoryCard answer(boolean right) {
    DrivingTheoryCard shown = card().getCard();
    // A wrong answer is the next option round the four. For example, answerIndex 3 picks 0, which
    // is never the right one.
    int index = right ? shown.answerIndex() : (shown.answerIndex() + 1) % 4;
    option(index).performClick();
    settle();
    return shown;
  }

  public void tap(View view) {
    // A click on a hidden view would still run, so the view must be visible or the tap fails.
    assertTrue(view + " shown", view.getVisibility() == View.VISIBLE);
    view.performClick();
    settle();
  }

  /** The tags in the app's database, read on the background thread as the app reads them. */
  public ImmutableMap<String, StudentTag> storedTags() {
    // Built on first use, because the activity exists only after start().
    if (repository == null) {
      repository = new StudyRepository(activity());
    }
    try {
      // Queued behind any pending background work, so it reads what earlier tasks have written.
      return background.submit(repository::getStudentTags).get(5, TimeUnit.SECONDS);
    } catch (Exception exception) {
      throw new AssertionError(exception);
    }
  }

  /** The colour resource an answer row shows. */
  int colorOf(View row) {
    // Only ColorDrawable backgrounds are supported; any other kind fails the cast.
    int color = ((ColorDrawable) row.getBackground()).getColor();
    for (int res : new int[] {R.color.colorCorrect, R.color.colorIncorrect, R.color.colorGrey200}) {
      // Compares the resolved colour values. If two resources share a value, the earlier one in
      // the list is returned.
      if (activity().getResources().getColor(res) == color) {
        return res;
      }
    }
    throw new AssertionError("Unknown colour " + Integer.toHexString(color));
  }

  void setRemote(int keyRes, boolean value) {
    FirebaseRemoteConfig.getInstance().setRemoteValueForTest(activity().getString(keyRes), value);
  }

  void setRemote(String key, Object value) {
    FirebaseRemoteConfig.getInstance().setRemoteValueForTest(key, value);
  }

  List<String> events() {
    List<String> names = new ArrayList<>();
    // Events come back in logging order with duplicates kept, so callers can count repeats.
    for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(activity()).getLoggedEvents()) {
      names.add(event.name);
    }
    return names;
  }
}
