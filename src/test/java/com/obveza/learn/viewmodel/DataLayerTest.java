/*
 * Checks the data under the screens against the shipped card and lesson JSON and an in-memory app.
 * The revision calculator sorts student tags into overdue, due-today and future-day lists. The
 * progress calculator counts learned lesson parts and tags. StudyRepository is checked by saving
 * tags and reading them back through LiveData. LearnViewModel is checked to publish the cards,
 * lesson progress and revision day built from saved tags. LiveData results come in asynchronously,
 * so every read goes through await, which idles the main looper and polls until a value passes a
 * predicate.
 */
package com.obveza.learn.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obveza.learn.viewmodel.revision.RevisionCardsCalculator;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.obveza.shared.MyAdapterFactory;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.models.DrivingTheoryCard;
import com.obveza.shared.models.Lesson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data below the screens: calculators, Room, the shipped JSON and LearnViewModel. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The app's adapter factory is registered so that the card and lesson loaders parse the model
   * classes as the app does.
   */
  private final Gson gson =
      new GsonBuilder().registerTypeAdapterFactory(MyAdapterFactory.getFactory()).create();

  @Test
  public void revisionGroupsOverdueAtMinusOneAndSkipsUnknownTags() {
    Map<String, Taggable> cards = new CardLoader(app.getResources(), gson).loadCardDefinitions();
    // Days relative to now: −5 and −1 are overdue, 0 is today, 3 is three days out, and
    // no_such_tag has no card definition.
    RevisionDay day = new RevisionCardsCalculator(ImmutableMap.of(
        "alertness_1", due(-5), "alertness_2", due(-1), "attitude_1", due(0),
        "attitude_2", due(3), "no_such_tag", due(-2)), cards).calculate();
    // Both past days land in the one overdue list, and the unknown tag is dropped rather than
    // failing.
    assertEquals(2, day.getOverdueCards().size());
    assertEquals("attitude_1", day.getDueTodayCards().get(0).primaryTag());
    assertEquals("attitude_2", day.getCardsAtIndex(3).get(0).primaryTag());
    // Today's one card plus the two overdue cards.
    assertEquals(3, day.getDueTodayAndOverdueCards().size());
  }

  @Test
  public void progressCountsLearnedPartsAndTags() {
    // Two parts: [a, b] and [c].
    Lesson lesson = Lesson.builder().setName("Alertness").setTags(Arrays.asList(
        Arrays.asList("a", "b"), Arrays.asList("c"))).build();
    StudentLesson progress = new StudyProgressCalculator(
        ImmutableMap.of("a", known(true), "b", known(false), "c", known(true)),
        ImmutableList.of(lesson)).calculateProgress().get(0);
    // With a and c known but b not, only part [c] is complete (1 of 2), while tags count 2 of 3.
    assertEquals(2, progress.getTotalParts());
    assertEquals(1, progress.getCompletedParts());
    assertEquals(3, progress.getTotalTags());
    assertEquals(2, progress.getCompletedTags());
  }

  @Test
  public void repositorySavesTagsAndObservesThemBack() {
    StudyRepository repository = new StudyRepository(app);
    // The LiveData is taken before the save, so the test also shows it updates after a write.
    LiveData<ImmutableMap<String, StudentTag>> tags = repository.observeStudentTags();
    StudentTag saved = due(2);
    repository.saveAllTags(ImmutableMap.of("alertness_1", saved));
    // The first emitted map may still be empty, so await waits for the key rather than taking the
    // first value.
    ImmutableMap<String, StudentTag> stored = await(tags, new Predicate<ImmutableMap<String, StudentTag>>() {
      @Override public boolean apply(ImmutableMap<String, StudentTag> map) {
        return map.containsKey("alertness_1");
      }
    });
    assertEquals(saved.getDueDateTime(), stored.get("alertness_1").getDueDateTime());
    // Interval 4 is the value set in due(), read back from storage.
    assertEquals(Integer.valueOf(4), stored.get("alertness_1").getInterval());
  }

  @Test
  public void shippedCardsAndLessonsLoadWithEveryLessonTagFound() {
    ImmutableMap<String, Taggable> cards = new CardLoader(app.getResources(), gson).loadCardDefinitions();
    ImmutableList<Lesson> lessons = new LessonLoader(app.getResources(), gson).loadLessons();
    assertEquals(14, lessons.size());
    // At least 56, while the view model test below expects exactly 56.
    assertTrue(cards.size() >= 56);
    for (Lesson lesson : lessons) {
      for (List<String> part : lesson.tags()) {
        for (String tag : part) {
          // A lesson tag with no card gives null here, and the next line then fails with
          // NullPointerException.
          DrivingTheoryCard card = (DrivingTheoryCard) cards.get(tag);
          assertEquals(tag, 4, card.textAnswerOptions().size());
          assertTrue(tag, card.answerIndex() >= 0 && card.answerIndex() < 4);
          for (String image : card.lowResImageAnswerOptions()) {
            // getIdentifier returns 0 when no drawable of that name exists, so 0 means a missing
            // image.
            assertNotEquals(image, 0, drawableId(image));
          }
          if (card.lowResImage() != null) assertNotEquals(0, drawableId(card.lowResImage()));
        }
      }
    }
  }

  @Test
  public void learnViewModelPublishesCardsProgressAndRevisionDay() {
    // Saved before the view model is built, so its first load already sees these tags.
    new StudyRepository(app).saveAllTags(ImmutableMap.of("alertness_1", due(-3), "attitude_1", due(0)));
    LearnViewModel model = new LearnViewModel(app);
    assertEquals(56, await(model.getCardDefinitions(), null).size());
    ImmutableList<StudentLesson> progress = await(model.getLessonProgress(),
        new Predicate<ImmutableList<StudentLesson>>() {
          @Override public boolean apply(ImmutableList<StudentLesson> lessons) {
            // The first lesson must show one completed tag from the saved tags, and await waits
            // until it does.
            return lessons.get(0).getCompletedTags() == 1;
          }
        });
    assertEquals(14, progress.size());
    RevisionDay day = await(model.getStudyCards(), new Predicate<RevisionDay>() {
      @Override public boolean apply(RevisionDay revision) {
        return !revision.getDueTodayCards().isEmpty();
      }
    });
    assertEquals("alertness_1", day.getOverdueCards().get(0).primaryTag());
    assertEquals("attitude_1", day.getDueTodayCards().get(0).primaryTag());
    // Nothing was saved for tomorrow, so index 1 is empty.
    assertTrue(day.getCardsAtIndex(1).isEmpty());
  }

  private int drawableId(String fileName) {
    // Drops the extension from the first dot on: "sign_stop.png" becomes "sign_stop". A name with
    // no dot throws StringIndexOutOfBoundsException.
    String name = fileName.substring(0, fileName.indexOf('.'));
    return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
  }

  private static StudentTag due(int days) {
    // The due and studied dates are both today shifted by the given days, in the format StudentTag
    // uses.
    String date = new DateTime().plusDays(days).toString(StudentTag.getFormatter());
    // Known, interval 4 and ease 250, so only the due date differs between calls.
    return StudentTag.builder().setDueDateTime(date).setStudiedDateTime(date).setKnown(true)
        .setEasy(false).setFlagged(false).setLeech(false).setInterval(4).setEase(250).build();
  }

  private static StudentTag known(boolean known) {
    // No dates or interval are set, since the progress calculator is only fed the known flag here.
    return StudentTag.builder().setKnown(known).setEasy(false).setFlagged(false).setLeech(false)
        .setEase(250).build();
  }

  /** Idles the main looper while background work (Room, AsyncTask) runs, until a value fits. */
  private static <T> T await(LiveData<T> data, Predicate<T> fits) {
    // LiveData computes and delivers values only while it has an active observer, so a no-op
    // observer is attached for the wait.
    Observer<T> observer = new Observer<T>() {
      @Override public void onChanged(T value) { }
    };
    data.observeForever(observer);
    try {
      // Up to 500 rounds with a 10 ms sleep: about five seconds plus idling before giving up.
      for (int i = 0; i < 500; i++) {
        // Runs tasks posted to the main thread, such as the setValue calls that publish background
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        T value = data.getValue();
        // A null predicate accepts the first non-null value.
        if (value != null && (fits == null || fits.apply(value))) return value;
        Thread.sleep(10);
      }
    } catch (InterruptedException exception) {
      throw new AssertionError(exception);
    } finally {
      // The observer is removed on every exit, so the LiveData goes inactive again.
      data.removeObserver(observer);
    }
    // Reached only on timeout; the message shows the last value seen.
    throw new AssertionError("No fitting value: " + data.getValue());
  }
}
