/*
 * Drives MainActivity through the StudyScreen helper: it starts the app, turns on the lesson test
 * flag, opens a lesson, answers its cards and then acts on the results screen's binding. Each test
 * checks which fragment fills the container, which analytics event names were logged, and which
 * intents were started. The ratings tests first run a fifty-card mock test with every answer
 * right, which leads to a results screen with the ratings prompt, and heading() reads that prompt.
 * install() registers a stand-alone app in the shadow package manager so that an implicit intent
 * has an activity to resolve to.
 */
package com.obveza.learn.study;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.ResultsBinding;
import com.obveza.learn.lessons.LessonsFragment;
import com.obveza.shared.models.DrivingTheoryCard;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results screen: learning the incorrect cards, going back, and the ratings prompt. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
  private final StudyScreen screen = new StudyScreen();

  @After
  public void close() {
    screen.close();
  }

  @Test
  public void learnIncorrectStudiesTheSkippedCards() {
    screen.start();
    // With this flag on, two answers end the lesson on the results screen, which is why results()
    // can be read after the second answer.
    screen.setRemote(R.string.experiment_lesson_test, true);
    screen.tapLesson(0);
    screen.answer(true);
    // A wrong answer taps option (answerIndex + 1) % 4, so a card whose right answer is 3 gets
    // option 0; the returned card is the one expected back in the learn-incorrect session.
    DrivingTheoryCard wrong = screen.answer(false);

    screen.tap(screen.results().learnIncorrectButton);
    assertEquals(wrong, screen.card().getCard());
    // The learn-incorrect session holds only that one card, so continuing after its explanation
    // ends the session.
    screen.answer(true);
    assertEquals(View.VISIBLE, screen.card().explanationText.getVisibility());
    screen.tap(screen.card().continueButton);
    assertTrue(screen.screen() instanceof LessonsFragment);
    assertTrue(screen.events().contains("study_finished_custom"));
  }

  @Test
  public void leavingResultsOrALearnIncorrectSessionLeavesTheHomeScreenAlone() {
    screen.start();
    screen.setRemote(R.string.experiment_lesson_test, true);
    screen.tapLesson(0);
    screen.answer(true);
    screen.answer(true);
    screen.tap(screen.results().reviseButton);
    assertHomeAlone();

    screen.tapLesson(1);
    screen.answer(true);
    screen.answer(false);
    // onBackPressed does not settle on its own, so the looper and background thread are drained
    // before checking.
    screen.activity().onBackPressed();
    screen.settle();
    assertHomeAlone();

    screen.tapLesson(2);
    screen.answer(true);
    screen.answer(false);
    screen.tap(screen.results().learnIncorrectButton);
    screen.answer(true);
    screen.tap(screen.card().continueButton);
    assertHomeAlone();
  }

  private void assertHomeAlone() {
    ViewGroup container = screen.activity().findViewById(R.id.fragment_container);
    // A count above one means a stale view was left stacked under the lessons screen.
    assertEquals(1, container.getChildCount());
    assertTrue(screen.screen() instanceof LessonsFragment);
  }

  @Test
  public void emptyIncorrectListEndsAtOnceAndReturnsHome() {
    screen.start();
    screen.setRemote(R.string.experiment_lesson_test, true);
    screen.tapLesson(0);
    screen.answer(true);
    screen.answer(true);
    assertEquals(View.GONE, screen.results().learnIncorrectButton.getVisibility());

    // Both answers were right, so the hidden button cannot reach this path; the empty list is
    // passed straight to the activity instead.
    screen.activity().onLearnIncorrect(new ArrayList<String>());
    screen.settle();
    assertTrue(screen.screen() instanceof LessonsFragment);
  }

  @Test
  public void ratingsYesOpensTheStoreAndIsNotAskedAgain() {
    screen.start();
    screen.mockTest(0);
    // The first yes only changes the question; recreate() then rebuilds from saved state with new
    // view models to show the changed question survives.
    screen.tap(screen.results().ratingsYesButton);
    assertEquals(screen.activity().getString(R.string.ratings_yes_question), heading());
    screen.recreate();
    assertEquals(screen.activity().getString(R.string.ratings_yes_question), heading());

    screen.tap(screen.results().ratingsYesButton);
    // The second yes starts the store intent, which is tied to one package so that no other app
    // handles it.
    Intent store = shadowOf(screen.activity()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.obveza", store.getDataString());
    assertEquals("com.android.vending", store.getPackage());
    ResultsBinding results = screen.results();
    assertEquals(View.GONE, results.ratingsQuestionText.getVisibility());
    screen.tap(results.reviseButton);
    assertTrue(screen.screen() instanceof LessonsFragment);

    // A second mock test must not ask again once the prompt was answered.
    screen.mockTest(0);
    assertEquals(View.GONE, screen.results().ratingsQuestionText.getVisibility());
  }

  @Test
  public void ratingsYesOpensTheWebPageWithoutTheStoreApp() {
    screen.start();
    install("com.example.browser", Intent.ACTION_VIEW, "http");
    // Only a browser handles http, and checkActivities(true) makes startActivity fail when no
    // activity resolves, so the store intent cannot start and the web page is opened instead.
    shadowOf(screen.activity().getApplication()).checkActivities(true);
    screen.mockTest(0);

    screen.tap(screen.results().ratingsYesButton);
    screen.tap(screen.results().ratingsYesButton);
    Intent page = shadowOf(screen.activity()).getNextStartedActivity();
    assertEquals("http://play.google.com/store/apps/details?id=com.obveza", page.getDataString());
    assertTrue(screen.screen() instanceof ResultsFragment);
  }

  @Test
  public void ratingsNoOffersTheFeedbackEmail() {
    screen.start();
    install("com.example.mail", Intent.ACTION_SENDTO, "mailto");
    screen.mockTest(0);

    // No swaps the question and relabels the yes button, so the next yes sends the feedback email.
    screen.tap(screen.results().ratingsNoButton);
    assertEquals(screen.activity().getString(R.string.ratings_no_question), heading());
    assertEquals("Send feedback", screen.results().ratingsYesButton.getText().toString());
    screen.tap(screen.results().ratingsYesButton);
    Intent email = shadowOf(screen.activity()).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertArrayEquals(new String[] {"feedback@contact.example"},
        email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals(View.GONE, screen.results().ratingsQuestionText.getVisibility());
  }

  /** Installs an app with an activity that handles the action for the scheme. */
  private void install(String app, String action, String scheme) {
    ComponentName activity = new ComponentName(app, app + ".Main");
    IntentFilter filter = new IntentFilter(action);
    // startActivity resolves implicit intents only to activities whose filter has the default
    // category, so the fake activity would not match without it.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    // The activity has to exist in the package manager before a filter can be attached to it.
    shadowOf(screen.activity().getPackageManager()).addActivityIfNotPresent(activity);
    shadowOf(screen.activity().getPackageManager()).addIntentFilterForActivity(activity, filter);
  }

  private String heading() {
    ResultsBinding results = screen.results();
    // Reading the text also checks the prompt is visible, so a hidden prompt fails here rather
    // than returning stale text.
    assertEquals(View.VISIBLE, results.ratingsQuestionText.getVisibility());
    return results.ratingsQuestionText.getText().toString();
  }
}
