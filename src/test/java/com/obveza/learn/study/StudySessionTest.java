/*
 * Drives whole study flows through one StudyScreen helper: each test starts it, opens lesson 0 or
 * a mock test, answers or skips cards, then checks option colours, card text, stored student tags,
 * logged events and the results binding. In lesson mode each answer is shown, and a wrong card
 * stays in the deck until it is answered right. With the lesson-test experiment, and in mock
 * tests, each answer moves straight on, and the run ends on a results screen whose pass level is
 * scaled from 43 of 50. Two tests rebuild the screen mid-session and check that the card, the
 * shown answer and the counters survive.
 */
package com.obveza.learn.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obveza.R;
import com.obveza.binding.ResultsBinding;
import com.obveza.learn.lessons.LessonsFragment;
import com.obveza.shared.StudentTag;
import com.obveza.shared.models.DrivingTheoryCard;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lessons, lesson tests and mock tests from MainActivity, and the study screen rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class StudySessionTest {
  /**
   * JUnit builds a new test instance for each test, so every test gets a fresh helper and no deck
   * or tag state carries over.
   */
  private final StudyScreen screen = new StudyScreen();

  @After
  public void close() {
    screen.close();
  }

  @Test
  public void lessonShowsAnswersStoresTagsAndEndsWithNewProgress() {
    screen.start();
    screen.tapLesson(0);
    DrivingTheoryCard first = screen.answer(false);
    // The test expects the wrong answer to be the option after the right one, wrapping round: a
    // right index of 3 marks option 0 as incorrect.
    assertEquals(R.color.colorIncorrect, screen.colorOf(screen.option((first.answerIndex() + 1) % 4)));
    assertEquals(R.color.colorCorrect, screen.colorOf(screen.option(first.answerIndex())));
    assertEquals(View.VISIBLE, screen.card().explanationText.getVisibility());
    assertEquals(View.GONE, screen.card().statusText.getVisibility());
    assertEquals("Continue", text(screen.card().continueButton));

    screen.tap(screen.card().continueButton);
    DrivingTheoryCard second = screen.answer(true);
    // The second card differs because the card answered wrong was moved behind it.
    assertNotEquals(first, second);
    assertEquals(R.color.colorCorrect, screen.colorOf(screen.option(second.answerIndex())));
    screen.tap(screen.card().continueButton);
    // Tags are checked only after Continue, once the card has been left.
    assertTrue(screen.storedTags().get(second.primaryTag()).isKnown());
    assertFalse(screen.storedTags().get(first.primaryTag()).isKnown());

    // The wrong card went to the back of the deck and comes round again.
    assertEquals(first, screen.answer(true));
    // The status line and the longer button label appear only when a card that was missed earlier
    // is finally answered right.
    assertEquals("You will see this card again tomorrow.", screen.card().statusText.getText().toString());
    assertEquals("Continue and add to memory bar", text(screen.card().continueButton));
    screen.tap(screen.card().continueButton);
    assertTrue(screen.screen() instanceof LessonsFragment);
    // The progress label reads 1/2 once the first tag group is learned.
    assertEquals("1/2", screen.lessonProgress(0));
    StudentTag learned = screen.storedTags().get(first.primaryTag());
    assertTrue(learned.isKnown());
    // An interval of 1 matches the wrong answer given first; SchedulerTest shows a wrong answer
    // giving interval 1.
    assertEquals(Integer.valueOf(1), learned.getInterval());

    // The lesson goes on with its next tag group.
    screen.tapLesson(0);
    // Either tag of the next group may come first, so the check accepts both.
    assertTrue(ImmutableSet.of("alertness_3", "alertness_4").contains(screen.card().getCard().primaryTag()));
  }

  @Test
  public void skipCountsAsNoAnswer() {
    screen.start();
    screen.tapLesson(0);
    DrivingTheoryCard skipped = screen.card().getCard();
    screen.tap(screen.card().skipButton);
    assertTrue(screen.events().contains("skip_click"));
    for (View row : screen.options()) {
      // A skip must not paint any row as incorrect, unlike a wrong answer.
      assertNotEquals(R.color.colorIncorrect, screen.colorOf(row));
    }
    assertEquals(R.color.colorCorrect, screen.colorOf(screen.option(skipped.answerIndex())));
    screen.tap(screen.card().continueButton);
    assertNotEquals(skipped, screen.card().getCard());
    // A skipped card leaves its tag unknown, as an unanswered card would.
    assertFalse(screen.storedTags().get(skipped.primaryTag()).isKnown());
  }

  @Test
  public void lessonTestHidesAnswersAndEndsOnScaledResults() {
    screen.start();
    // The experiment flag is set before the lesson is opened, so this lesson runs as a test.
    screen.setRemote(R.string.experiment_lesson_test, true);
    screen.tapLesson(0);
    DrivingTheoryCard first = screen.answer(true);
    // No answer is shown in a lesson test, so answering moves straight to the next card.
    assertNotEquals(first, screen.card().getCard());
    assertEquals(View.GONE, screen.card().explanationText.getVisibility());
    screen.answer(false);

    ResultsBinding results = screen.results();
    assertEquals("1/2", results.scoreText.getText().toString());
    // The pass mark of 43 out of 50, scaled to the 2 cards tested.
    assertEquals(Integer.valueOf(2), results.getLevel());
    // One right answer is below the level of 2 (43 × 2 / 50 = 1.72, expected as 2), so the score
    // shows in the incorrect colour.
    assertEquals(activityColor(R.color.colorIncorrect), results.scoreText.getCurrentTextColor());
    assertTrue(screen.events().contains("study_finished_lesson_test"));
  }

  @Test
  public void passedMockTestShowsTheRatingsQuestion() {
    screen.start();
    Set<String> tags = new HashSet<>();
    // With 7 passed here the score reads 43 of 50, and with 8 in the next test it reads 42, one
    // under the pass mark.
    for (DrivingTheoryCard card : screen.mockTest(7)) {
      tags.add(card.primaryTag());
    }
    // 50 distinct cards, each answer moving straight on (a shown answer would hold the card).
    assertEquals(50, tags.size());

    ResultsBinding results = screen.results();
    assertEquals("43", results.scoreText.getText().toString());
    assertEquals(activityColor(R.color.colorCorrect), results.scoreText.getCurrentTextColor());
    assertEquals("The pass mark is 43 out of 50.", results.passMarkText.getText().toString());
    assertEquals(View.VISIBLE, results.ratingsQuestionText.getVisibility());
    assertEquals("Are you enjoying the app?", results.ratingsQuestionText.getText().toString());
    // The finish event must be logged exactly once per finished test.
    assertEquals(1, Collections.frequency(screen.events(), "study_finished"));
  }

  @Test
  public void failedMockTestShowsResultsWithoutTheRatingsQuestion() {
    screen.start();
    screen.mockTest(8);

    ResultsBinding results = screen.results();
    assertEquals("42", results.scoreText.getText().toString());
    assertEquals(activityColor(R.color.colorIncorrect), results.scoreText.getCurrentTextColor());
    assertEquals(View.GONE, results.ratingsQuestionText.getVisibility());
    assertEquals(View.VISIBLE, results.learnIncorrectButton.getVisibility());
    assertTrue(screen.events().contains("mock_test_failed"));
  }

  @Test
  public void rebuiltStudyScreenKeepsDeckCardAndAnswer() {
    screen.start();
    screen.tapLesson(0);
    DrivingTheoryCard first = screen.answer(false);
    // Recreate happens while the wrong answer is still on show.
    screen.recreate();

    assertEquals(first, screen.card().getCard());
    assertEquals(R.color.colorIncorrect, screen.colorOf(screen.option((first.answerIndex() + 1) % 4)));
    assertEquals(View.VISIBLE, screen.card().explanationText.getVisibility());
    screen.tap(screen.card().continueButton);
    DrivingTheoryCard second = screen.answer(true);
    assertNotEquals(first, second);
    screen.tap(screen.card().continueButton);
    // The wrong card comes back after the second card, so the deck order survived the rebuild too.
    assertEquals(first, screen.card().getCard());
  }

  @Test
  public void rebuiltLessonTestKeepsItsCounters() {
    screen.start();
    screen.setRemote(R.string.experiment_lesson_test, true);
    screen.tapLesson(0);
    screen.answer(true);
    screen.recreate();
    // The right answer given before the rebuild still counts toward the 1/2 below.
    screen.answer(false);

    assertEquals("1/2", screen.results().scoreText.getText().toString());
    assertEquals(Integer.valueOf(2), screen.results().getLevel());
  }

  private int activityColor(int res) {
    // Resolves a colour resource to the ARGB int that getCurrentTextColor returns, so the two can
    // be compared.
    return screen.activity().getResources().getColor(res);
  }

  private static String text(View view) {
    // Throws ClassCastException if the view is not a TextView.
    return ((TextView) view).getText().toString();
  }
}
