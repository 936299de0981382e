/*
 * Holds the card queue and answer flow for one study session and publishes them as LiveData. A
 * start... method sets the session type and fills the queue. onAnswer schedules the answered
 * card's tags and sets the feedback state. The matching continue method then saves those tags
 * through StudyRepository and removes the card or moves it to the back. progress is recomputed
 * whenever the queue or the total changes. Across recreation, saveState writes tag names and
 * restoreState holds them temporarily; restoreCards must then be called with the taggables to
 * rebuild the cards.
 */
package com.obveza.learn.study;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.res.Resources;
import android.os.Bundle;

import com.obveza.R;
import com.obveza.shared.Scheduler;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.models.DrivingTheoryCard;
import com.obveza.learn.viewmodel.StudyRepository;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.joda.time.DateTime;

public class StudyViewModel extends ViewModel {
  /**
   * Bundle keys shared by saveState and restoreState.
   */
  private static final String CARD_TAG = "CARD_TAG";
  private static final String CARDS_TAG = "CARDS_TAG";
  private static final String TOTAL_CARDS = "TOTAL_CARDS";
  private static final String SESSION_TYPE = "SESSION_TYPE";
  private static final String CARD_STATE = "CARD_STATE";
  private static final String SKIPPED_INCORRECT_CARDS = "SKIPPED_INCORRECT_CARDS";
  private static final String CARDS_STUDIED = "CARDS_STUDIED";
  private static final String CORRECT_CARDS_STUDIED = "CORRECT_CARDS_STUDIED";
  private static final String PREV_ANSWER_OPTION_INDEX = "PREV_ANSWER_OPTION_INDEX";

  /**
   * The remaining queue; after each removal, its head becomes currentCard if the removed card was
   * current.
   */
  private final MutableLiveData<List<Taggable>> cards = new MutableLiveData<>();
  private final MutableLiveData<Taggable> currentCard = new MutableLiveData<>();
  private final MutableLiveData<StudyState> studyState = new MutableLiveData<>();
  /**
   * Tag updates scheduled by the latest answer, kept until the matching continue method saves
   * them.
   */
  private final MutableLiveData<ImmutableMap<String, StudentTag>> incorrectTags = new MutableLiveData<>();
  private final MutableLiveData<ImmutableMap<String, StudentTag>> goodTags = new MutableLiveData<>();
  private final MutableLiveData<Integer> totalCards = new MutableLiveData<>();
  /**
   * Percentage done, derived only from cards and totalCards.
   */
  private final MediatorLiveData<Integer> progress = new MediatorLiveData<>();

  // only temporarily stored see restoreState()
  private String cardTag; 
  /**
   * Each of these is non-null only between restoreState and restoreCards, which resolves them and
   * then clears them.
   */
  private List<String> cardTags;
  private List<String> skippedIncorrectTags;
  /**
   * The last answer given, kept so restoreCards can replay onAnswer for a card that had already
   * been answered.
   */
  private Integer prevAnswerOption;

  /**
   * Filled only in test sessions, with cards answered wrongly; exposed as tag names for the
   * results screen.
   */
  private List<Taggable> skippedIncorrectCards = new ArrayList<>();
  private SessionType sessionType;
  /**
   * cardsStudied counts every continue; correctCardsStudied counts only the good ones.
   */
  private int cardsStudied = 0;
  private int correctCardsStudied = 0;

  private FirebaseRemoteConfig remoteConfig;

  public StudyViewModel() {
    remoteConfig = FirebaseRemoteConfig.getInstance();

    // Sources are registered in the constructor, so progress follows every later setValue on cards
    // or totalCards.
    observeSources();
  }

  private void observeSources() {
    progress.addSource(totalCards, new Observer<Integer>() {
      @Override
      public void onChanged(Integer integer) {
        updateProgress();
      }
    });

    progress.addSource(cards, new Observer<List<Taggable>>() {
      @Override
      public void onChanged(List<Taggable> cards) {
        updateProgress();
      }
    });
  }

  private void updateProgress() {
    List<Taggable> cards = this.cards.getValue();
    if (cards == null) {
      return;
    }

    Integer total = totalCards.getValue();
    // With a null or zero total nothing is set, which also avoids dividing by zero.
    if (total == null || total == 0) {
      return;
    }

    // Integer division runs before Math.round. Example: 7 cards left of 20 gives 700/20 = 35, so
    // progress is 65; 1 left of 3 gives 33, so progress is 67.
    progress.setValue(100 - Math.round(cards.size() * 100 / total));
  }

  void onAnswer(DrivingTheoryCard card, Integer answerOption, ImmutableMap<String, StudentTag> tags) {
    // Stored before scheduling so that saveState can pass it on to restoreCards.
    prevAnswerOption = answerOption;
    Scheduler scheduler = schedule(card, tags);
    // A null answerOption counts as incorrect, since equals(null) is false.
    if (card.answerIndex().equals(answerOption)) {
      recordCorrect(scheduler);
    } else {
      recordIncorrect(scheduler);
    }
  }

  private void recordCorrect(Scheduler scheduler) {
    goodTags.setValue(scheduler.scheduleCorrect());
    // Mock and lesson tests get the HIDDEN state; every other session type, including null, gets
    // the visible one.
    studyState.setValue(!SessionType.MOCK_TEST.equals(sessionType) && !SessionType.LESSON_TEST.equals(sessionType)
        ? StudyState.CORRECT : StudyState.CORRECT_HIDDEN);
  }

  private void recordIncorrect(Scheduler scheduler) {
    incorrectTags.setValue(scheduler.scheduleIncorrect());
    studyState.setValue(!SessionType.MOCK_TEST.equals(sessionType) && !SessionType.LESSON_TEST.equals(sessionType)
        ? StudyState.INCORRECT : StudyState.INCORRECT_HIDDEN);
  }

  void onGoodContinue(Taggable card, String userId, StudyRepository studyRepository) {
    // On the last card the state is left as is rather than returning to STUDYING while the queue
    // empties.
    if (!isLastCard(card)) {
      studyState.setValue(StudyState.STUDYING);
    }
    cardsStudied++;
    correctCardsStudied++;

    saveTags(goodTags.getValue(), userId, studyRepository);
    removeCard(card);
  }

  private boolean isLastCard(Taggable card) {
    // Requires cards to have been set.
    return cards.getValue().size() == 1 && cards.getValue().get(0).equals(card);
  }

  void onIncorrectContinue(Taggable card, String userId, StudyRepository studyRepository) {
    studyState.setValue(StudyState.STUDYING);
    cardsStudied++;

    saveTags(incorrectTags.getValue(), userId, studyRepository);

    // In test sessions a wrong card leaves the queue and is collected; otherwise it goes to the
    // back to be asked again.
    if (SessionType.MOCK_TEST.equals(sessionType) || SessionType.LESSON_TEST.equals(sessionType)) {
      skippedIncorrectCards.add(card);
      removeCard(card);
    } else {
      moveCardToEnd(card);
    }
  }

  void startRevision(int dayIndex, RevisionDay day) {
    // The day's list is copied, so removals from the queue do not touch the list RevisionDay
    // returned.
    sessionType = SessionType.REVISION;
    studyState.setValue(StudyState.STUDYING);

    List<Taggable> studyCards = day.getCardsAtIndex(dayIndex);

    setCards(new ArrayList<>(studyCards), studyCards.size());
  }

  void startLesson(StudentLesson lesson, final ImmutableMap<String, StudentTag> studentTags,
      ImmutableMap<String, Taggable> taggables, Resources res) {
    LessonStudyTagsResult lessonTagsResult = lessonTags(lesson, studentTags);
    // The session becomes a lesson test when the remote config flag named by the
    // experiment_lesson_test string is true.
    sessionType = remoteConfig.getBoolean(res.getString(R.string.experiment_lesson_test))
        ? SessionType.LESSON_TEST : SessionType.LESSON;
    studyState.setValue(StudyState.STUDYING);

    List<Taggable> studyCards = toCards(lessonTagsResult.lessonStudyTags(), taggables);

    // The total is the whole group's size, so known tags count as done. Example: a group of 10
    // with 4 known gives 6 cards, and progress starts at 100 - 600/10 = 40.
    setCards(studyCards, lessonTagsResult.totalTags());
  }

  private LessonStudyTagsResult lessonTags(StudentLesson lesson, ImmutableMap<String, StudentTag> studentTags) {
    Set<String> lessonTags = new HashSet<>();
    int total = 0;
    // Walks the tag groups in order and stops at the first group that has any needed tag; total is
    // that group's size. If every group is fully known, the set is empty and total is 0, so no
    // progress value is set.
    for (List<String> tags : lesson.getLesson().tags()) {
      for (String tag : tags) {
        if (isTagNeeded(tag, studentTags)) {
          lessonTags.add(tag);
        }
      }
      if (!lessonTags.isEmpty()) {
        total = tags.size();
        break;
      }
    }
    return LessonStudyTagsResult.create(lessonTags, total);
  }

  private boolean isTagNeeded(String tag, Map<String, StudentTag> tags) {
    // A tag is needed when the student has no record for it or the record is not known.
    return !(tags.containsKey(tag) && tags.get(tag).isKnown());
  }

  /**
   * Lesson cards follow the HashSet's iteration order, not the lesson order.
   */
  private List<Taggable> toCards(Collection<String> lessonTags, Map<String, Taggable> taggables) {
    List<Taggable> cards = new ArrayList<>();
    for (String tag : lessonTags) {
      // Unknown tags are logged and skipped, so there can be fewer cards than tags; custom
      // sessions take the card count as their total.
      if (taggables.containsKey(tag)) {
        cards.add(taggables.get(tag));
      } else {
        Logger.logWarning("StudyViewModel", "Unknown tag " + tag);
      }
    }
    return cards;
  }

  void startMock(ImmutableMap<String, Taggable> taggables, Random random) {
    sessionType = SessionType.MOCK_TEST;
    studyState.setValue(StudyState.STUDYING);
    List<Taggable> mockCards = pickRandomCards(taggables, random);

    setCards(mockCards, mockCards.size());
  }

  /**
   * Draws up to 50 distinct cards, retrying random indexes until an unused one appears. With fewer
   * than 50 taggables, all of them are taken in random order; with none, the loop does not run.
   */
  private List<Taggable> pickRandomCards(ImmutableMap<String, Taggable> taggables, Random random) {
    List<Taggable> pickedCards = new ArrayList<>();
    List<Taggable> all = new ArrayList<>(taggables.values());
    int maxIndex = all.size();
    Set<Integer> usedIndexes = new HashSet<>();
    for (int i = 0; i < Math.min(50, all.size()); i++) {
      int index;
      do {
        index = random.nextInt(maxIndex);
      }
      while (usedIndexes.contains(index));

      pickedCards.add(all.get(index));
      usedIndexes.add(index);
    }
    return pickedCards;
  }

  void startCustom(Collection<String> tags, ImmutableMap<String, Taggable> taggables) {
    sessionType = SessionType.CUSTOM;
    studyState.setValue(StudyState.STUDYING);

    List<Taggable> taggableList = toCards(tags, taggables);
    setCards(taggableList, taggableList.size());
  }

  /**
   * Cards are saved as primary tag names in queue order; the skipped list is saved only when
   * non-empty, and the counters are always saved.
   */
  void saveState(Bundle outState) {
    Taggable current = currentCard.getValue();
    if (current != null) {
      outState.putString(CARD_TAG, current.primaryTag());
    }
    List<Taggable> studyCards = cards.getValue();
    if(studyCards != null) {
      outState.putStringArrayList(CARDS_TAG, toTagNames(studyCards));
    }
    Integer total = totalCards.getValue();
    if (total != null) {
      outState.putInt(TOTAL_CARDS, total);
    }
    if (sessionType != null) {
      outState.putSerializable(SESSION_TYPE, sessionType);
    }
    StudyState state = studyState.getValue();
    if (state != null) {
      outState.putSerializable(CARD_STATE, state);
    }
    if (!skippedIncorrectCards.isEmpty()) {
      outState.putStringArrayList(SKIPPED_INCORRECT_CARDS, toTagNames(skippedIncorrectCards));
    }
    outState.putInt(CARDS_STUDIED, cardsStudied);
    outState.putInt(CORRECT_CARDS_STUDIED, correctCardsStudied);
    if (prevAnswerOption != null) {
      outState.putInt(PREV_ANSWER_OPTION_INDEX, prevAnswerOption);
    }
  }

  private ArrayList<String> toTagNames(List<Taggable> taggables) {
    ArrayList<String> tags = new ArrayList<>();
    for (Taggable taggable : taggables) {
      tags.add(taggable.primaryTag());
    }
    return tags;
  }

  /**
   * totalCards, studyState, sessionType and the counters take effect at once; cards are kept as
   * tag names until restoreCards receives the taggables to resolve them.
   */
  void restoreState(Bundle saved) {
    // temporarily store values so cards can be recreated later
    if (saved.containsKey(CARDS_TAG)) {
      cardTags = saved.getStringArrayList(CARDS_TAG);
    }
    if (saved.containsKey(CARD_TAG)) {
      cardTag = saved.getString(CARD_TAG);
    }
    if (saved.containsKey(SKIPPED_INCORRECT_CARDS)) {
      skippedIncorrectTags = saved.getStringArrayList(SKIPPED_INCORRECT_CARDS);
    }
    if (saved.containsKey(TOTAL_CARDS)) {
      totalCards.setValue(saved.getInt(TOTAL_CARDS));
    }
    if (saved.containsKey(SESSION_TYPE)) {
      sessionType = (SessionType) saved.getSerializable(SESSION_TYPE);
    }
    if (saved.containsKey(CARD_STATE)) {
      studyState.setValue((StudyState) saved.getSerializable(CARD_STATE));
    }
    if (saved.containsKey(PREV_ANSWER_OPTION_INDEX)) {
      prevAnswerOption = saved.getInt(PREV_ANSWER_OPTION_INDEX);
    }
    if (saved.containsKey(CARDS_STUDIED)) {
      cardsStudied = saved.getInt(CARDS_STUDIED);
    }
    if (saved.containsKey(CORRECT_CARDS_STUDIED)) {
      correctCardsStudied = saved.getInt(CORRECT_CARDS_STUDIED);
    }
  }

  void restoreCards(ImmutableMap<String, Taggable> taggables, ImmutableMap<String, StudentTag> tags) {
    // The queue is set even when no tags were saved, which leaves it empty.
    cards.setValue(cardsForTags(cardTags, taggables));
    if (skippedIncorrectTags != null) {
      skippedIncorrectCards = cardsForTags(skippedIncorrectTags, taggables);
    }
    if (cardTag != null) {
      DrivingTheoryCard card = (DrivingTheoryCard) taggables.get(cardTag);
      currentCard.setValue(card);
      // If the card had already been answered, onAnswer is replayed with the saved answer to
      // rebuild the scheduled tags and the feedback state. This requires studyState to have been
      // restored.
      if (!studyState.getValue().equals(StudyState.STUDYING)) {
        onAnswer(card, prevAnswerOption, tags);
      }
    }
    // cleanup
    cardTags = null;
    cardTag = null;
    skippedIncorrectTags = null;
  }

  private List<Taggable> cardsForTags(List<String> tags, ImmutableMap<String, Taggable> taggables) {
    List<Taggable> restored = new ArrayList<>();
    if (tags == null) {
      return restored;
    }

    for (String tag : tags) {
      // A tag that is missing from taggables adds a null entry.
      restored.add(taggables.get(tag));
    }

    return restored;
  }

  private Scheduler schedule(Taggable card, ImmutableMap<String, StudentTag> tags) {
    return Scheduler.builder()
        .setNow(new DateTime())
        .setCard(card)
        .setStudentTags(tags)
        .build();
  }

  /**
   * The list is stored as given, and later removals change it in place. An empty list leaves
   * currentCard unchanged.
   */
  private void setCards(List<Taggable> taggables, int total) {
    cards.setValue(taggables);
    if (!taggables.isEmpty()) {
      currentCard.setValue(taggables.get(0));
    }

    totalCards.setValue(total);
  }

  private void removeCard(Taggable card) {
    cards.setValue(withoutCard(card));
    updateCurrentCard(card);
  }

  private void moveCardToEnd(Taggable card) {
    // Example: for queue [A,B,C], a wrong A gives [B,C,A] and current becomes B; for a single card
    // [A], the queue stays [A] and A stays current.
    List<Taggable> studyCards = withoutCard(card);
    studyCards.add(card);
    cards.setValue(studyCards);
    updateCurrentCard(card);
  }

  private List<Taggable> withoutCard(Taggable card) {
    // Returns the same list instance held by cards after changing it; the caller's setValue then
    // notifies observers.
    List<Taggable> studyCards = cards.getValue();
    if (studyCards.isEmpty()) {
      return studyCards;
    }

    Taggable currentCard = studyCards.get(0);
    // The head is removed by index; any other card is removed as the first equal element.
    if (currentCard.equals(card)) {
      studyCards.remove(0);
    } else {
      studyCards.remove(card);
    }
    return studyCards;
  }

  private void updateCurrentCard(Taggable card) {
    // A new current card is picked only when the removed card was the current one; an empty queue
    // sets it to null.
    if (!card.equals(currentCard.getValue())) {
      return;
    }

    List<Taggable> updatedCards = cards.getValue();
    if (updatedCards == null || updatedCards.isEmpty()) {
      currentCard.setValue(null);
    } else {
      currentCard.setValue(updatedCards.get(0));
    }
  }

  private void saveTags(ImmutableMap<String, StudentTag> updatedTags, String userId,
      StudyRepository studyRepository) {
    // A signed-in user's tags (the String is the user id) also go to the remote store; the local
    // database always gets them.
    if (userId != null) {
      studyRepository.writeTags(userId, updatedTags);
    }
    studyRepository.saveAllTags(updatedTags);
  }

  LiveData<List<Taggable>> getCards() {
    return cards;
  }

  LiveData<Taggable> getCurrentCard() {
    return currentCard;
  }

  LiveData<StudyState> getStudyState() {
    return studyState;
  }

  LiveData<ImmutableMap<String, StudentTag>> getIncorrectTags() {
    return incorrectTags;
  }

  LiveData<ImmutableMap<String, StudentTag>> getGoodTags() {
    return goodTags;
  }

  LiveData<Integer> getTotalCards() {
    return totalCards;
  }

  LiveData<Integer> getProgress() {
    return progress;
  }

  /**
   * Rebuilt as tag names on each call.
   */
  ArrayList<String> getSkippedIncorrectTags() {
    return toTagNames(skippedIncorrectCards);
  }

  SessionType getSessionType() {
    return sessionType;
  }

  int getCardsStudied() {
    return cardsStudied;
  }

  int getCorrectCardsStudied() {
    return correctCardsStudied;
  }

  /**
   * Result of lessonTags; create returns a LessonStudyTagsResultImpl.
   */
  static abstract class LessonStudyTagsResult {

    static LessonStudyTagsResult create(Set<String> activeTags, int totalTags) {
      return new LessonStudyTagsResultImpl(activeTags, totalTags);
    }

    abstract Set<String> lessonStudyTags();
    abstract int totalTags();
  }
}
