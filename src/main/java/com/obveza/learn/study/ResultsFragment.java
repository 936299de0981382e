/*
 * Shows the end-of-session results and a two-step ratings prompt. On first creation the values
 * come from the fragment arguments; after recreation they come from the saved instance state.
 * Either way they are pushed into the data binding, and onSaveInstanceState later reads them back
 * out of the binding. The host context must implement ResultsListener, which carries out the
 * learn-incorrect and revise actions. The ratings prompt is a small state machine. The first yes
 * or no answer leads to a follow-up question; the follow-up answer opens the store page, sends a
 * feedback email or simply closes the prompt.
 */
package com.obveza.learn.study;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.ResultsBinding;
import com.obveza.learn.PreferenceHelper;
import com.obveza.learn.feedback.FeedbackEmailAction;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class ResultsFragment extends Fragment {
  /**
   * Callbacks the host provides; each click handler first asks the matching can... method, so the
   * host can refuse an action.
   */
  public interface ResultsListener {

    void onLearnIncorrect(ArrayList<String> incorrectTags);

    boolean canLearnIncorrect();

    boolean canRevise();

    void onRevise();
  }

  /**
   * Bundle keys used both for the fragment arguments and for the saved state, so bindState reads
   * either source the same way.
   */
  private static final String SKIPPED_INCORRECT_TAGS = "SKIPPED_INCORRECT_TAGS";
  private static final String SCORE = "SCORE";
  private static final String PASS_MARK = "PASS_MARK";
  private static final String TOTAL_CARDS = "TOTAL_CARDS";
  private static final String SHOW_RATINGS_QUESTION = "SHOW_RATINGS_QUESTION";
  private static final String RATINGS_QUESTION_STATE = "RATINGS_QUESTION_STATE";
  private static final String RATINGS_QUESTION_TEXT = "RATINGS_QUESTION_TEXT";
  private static final String RATINGS_QUESTION_YES_BUTTON = "RATINGS_QUESTION_YES_BUTTON";
  private static final String RATINGS_QUESTION_NO_BUTTON = "RATINGS_QUESTION_NO_BUTTON";
  /**
   * Analytics event names, plus the parameter key for the number of tags to learn.
   */
  private static final String NUM_TO_LEARN = "num_to_learn";
  private static final String RESULTS_LEARN_INCORRECT = "results_learn_incorrect";
  private static final String RATINGS_QUESTION_YES = "ratings_question_yes";
  private static final String RATINGS_YES_QUESTION_YES = "ratings_yes_question_yes";
  private static final String RATINGS_NO_QUESTION_YES = "ratings_no_question_yes";
  private static final String RATINGS_QUESTION_NO = "ratings_question_no";
  private static final String RATINGS_YES_QUESTION_NO = "ratings_yes_question_no";
  private static final String RATINGS_NO_QUESTION_NO = "ratings_no_question_no";

  /**
   * Per-state string resources for the heading, the yes text (body) and the no text (footer). NONE
   * has no entry, so the show... methods must only run once ratingsState is one of the three
   * question states.
   */
  private static final ImmutableMap<RatingsState, Integer> QUESTION_TEXTS = ImmutableMap.of(
      RatingsState.QUESTION, R.string.ratings_question,
      RatingsState.YES_QUESTION, R.string.ratings_yes_question,
      RatingsState.NO_QUESTION, R.string.ratings_no_question);
  private static final ImmutableMap<RatingsState, Integer> YES_TEXTS =
      ImmutableMap.of(RatingsState.QUESTION, R.string.ratings_question_yes_answer,
          RatingsState.YES_QUESTION, R.string.ratings_yes_question_yes_answer,
          RatingsState.NO_QUESTION, R.string.ratings_no_question_yes_answer);
  private static final ImmutableMap<RatingsState, Integer> NO_TEXTS =
      ImmutableMap.of(RatingsState.QUESTION, R.string.ratings_question_no_answer,
          RatingsState.YES_QUESTION, R.string.ratings_yes_question_no_answer,
          RatingsState.NO_QUESTION, R.string.ratings_no_question_no_answer);

  /**
   * NONE means no prompt is active; QUESTION is the first question; YES_QUESTION and NO_QUESTION
   * follow a yes or a no to it.
   */
  private enum RatingsState {
    NONE,
    QUESTION,
    YES_QUESTION,
    NO_QUESTION
  }

  private ResultsListener listener;
  private ResultsBinding binding;
  private ArrayList<String> skippedIncorrectTags;
  private RatingsState ratingsState = RatingsState.NONE;
  /**
   * Set while a listener call or an outside action is starting. It is cleared by a runnable posted
   * afterwards, so clicks that arrive in between are dropped.
   */
  private boolean actionPending;
  private AnalyticsTracker analytics;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host does not implement ResultsListener.
    listener = (ResultsListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built in onCreate so it exists before any click handler logs an event.
    analytics = new AnalyticsTracker(new TestLabDetector(getContext()),
        FirebaseAnalytics.getInstance(getContext()));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.results_fragment, container, false);
    View view = binding.getRoot();

    bindState(savedInstanceState);
    return view;
  }

  private void bindState(Bundle savedInstanceState) {
    // The saved bundle is used only when it holds all three core keys; otherwise the arguments are
    // read instead.
    Bundle state = hasSavedState(savedInstanceState) ? savedInstanceState : getArguments();
    skippedIncorrectTags = state.getStringArrayList(SKIPPED_INCORRECT_TAGS);
    // The chosen bundle must contain the tag list, or size() throws; the total shown is that
    // list's length.
    binding.setTotal(skippedIncorrectTags.size());
    binding.setCorrect(state.getInt(SCORE));
    binding.setLevel(state.getInt(PASS_MARK));

    // The streak is set only when a card total was supplied; otherwise the binding keeps null and
    // onSaveInstanceState omits the key as well.
    if (state.containsKey(TOTAL_CARDS)) {
      binding.setStreak(state.getInt(TOTAL_CARDS));
    }

    restoreRatings(state);

    binding.setStudyTopic(this);
  }

  private boolean hasSavedState(Bundle savedState) {
    return savedState != null
        && savedState.containsKey(SKIPPED_INCORRECT_TAGS)
        && savedState.containsKey(SCORE)
        && savedState.containsKey(PASS_MARK);
  }

  private void restoreRatings(Bundle state) {
    // Without the ratings flag the prompt stays hidden and ratingsState keeps its default of NONE.
    if (!state.containsKey(SHOW_RATINGS_QUESTION)) {
      binding.setLocked(false);
      return;
    }

    // The flag lives in the binding's locked value, which finishRatings later sets to false.
    binding.setLocked(state.getBoolean(SHOW_RATINGS_QUESTION));

    // The state is restored first because each text restorer falls back to the string for the
    // current state.
    restoreRatingsState(state);
    restoreRatingsQuestion(state);
    restoreYesButton(state);
    restoreNoButton(state);
  }

  private void restoreRatingsState(Bundle state) {
    // A missing or NONE state becomes QUESTION, so a restored prompt always has texts in all three
    // maps.
    boolean hasState = state.containsKey(RATINGS_QUESTION_STATE)
        && !RatingsState.NONE.equals(state.getSerializable(RATINGS_QUESTION_STATE));
    if (hasState) {
      ratingsState = (RatingsState) state.getSerializable(RATINGS_QUESTION_STATE);
    } else {
      ratingsState = RatingsState.QUESTION;
    }
  }

  /**
   * Saved text takes priority over the text for the current state; the yes and no restorers below
   * follow the same rule.
   */
  private void restoreRatingsQuestion(Bundle state) {
    if (!state.containsKey(RATINGS_QUESTION_TEXT)) {
      showQuestionText();
    } else {
      binding.setHeading(state.getString(RATINGS_QUESTION_TEXT));
    }
  }

  private void restoreYesButton(Bundle state) {
    if (!state.containsKey(RATINGS_QUESTION_YES_BUTTON)) {
      showYesText();
    } else {
      binding.setBody(state.getString(RATINGS_QUESTION_YES_BUTTON));
    }
  }

  private void restoreNoButton(Bundle state) {
    if (!state.containsKey(RATINGS_QUESTION_NO_BUTTON)) {
      showNoText();
    } else {
      binding.setFooter(state.getString(RATINGS_QUESTION_NO_BUTTON));
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Each value is written only when present, which matches the containsKey checks on restore. If
    // SCORE or PASS_MARK are missing from the binding, hasSavedState fails and the arguments are
    // read again.
    if (skippedIncorrectTags != null) {
      outState.putStringArrayList(SKIPPED_INCORRECT_TAGS, skippedIncorrectTags);
    }
    if (binding.getCorrect() != null) {
      outState.putInt(SCORE, binding.getCorrect());
    }
    if (binding.getLevel() != null) {
      outState.putInt(PASS_MARK, binding.getLevel());
    }

    if (binding.getStreak() != null) {
      outState.putInt(TOTAL_CARDS, binding.getStreak());
    }
    if (binding.getLocked() != null) {
      outState.putBoolean(SHOW_RATINGS_QUESTION, binding.getLocked());
    }
    if (binding.getHeading() != null) {
      outState.putString(RATINGS_QUESTION_TEXT, binding.getHeading());
    }
    if (binding.getBody() != null) {
      outState.putString(RATINGS_QUESTION_YES_BUTTON, binding.getBody());
    }
    if (binding.getFooter() != null) {
      outState.putString(RATINGS_QUESTION_NO_BUTTON, binding.getFooter());
    }

    // Always written, even as NONE; restoreRatingsState treats NONE the same as a missing key.
    outState.putSerializable(RATINGS_QUESTION_STATE, ratingsState);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDetach() {
    // Cleared so click handlers, which check for null, do nothing after detaching.
    listener = null;
    super.onDetach();
  }

  public void onLearnIncorrectClick() {
    // A pending action, a detached fragment or a refusing host each stop the click before anything
    // is logged.
    if (actionPending || listener == null || !listener.canLearnIncorrect()) {
      return;
    }
    logLearnIncorrect();
    actionPending = true;
    // The listener receives the fragment's own list instance.
    listener.onLearnIncorrect(skippedIncorrectTags);
    resetActionPending();
  }

  private void logLearnIncorrect() {
    Bundle bundle = new Bundle();
    bundle.putInt(NUM_TO_LEARN, skippedIncorrectTags.size());
    analytics.logEvent(RESULTS_LEARN_INCORRECT, bundle);
  }

  public void onReviseClick() {
    if (actionPending || listener == null || !listener.canRevise()) {
      return;
    }
    actionPending = true;
    listener.onRevise();
    resetActionPending();
  }

  /**
   * Any answer in the first question only changes the state and texts; an answer to a follow-up
   * closes the prompt. A click in NONE fails with AssertionError.
   */
  public void onRatingsYesClick() {
    if (actionPending) {
      return;
    }
    switch (ratingsState) {
      case NONE:
        throw new AssertionError("Ratings question answer clicked in state 'none'.");
      case QUESTION:
        onQuestionYes();
        break;
      case YES_QUESTION:
        onYesQuestionYes();
        break;
      case NO_QUESTION:
        onNoQuestionYes();
        break;
      default:
        throw new AssertionError("Unknown ratings question state: " + ratingsState);
    }
  }

  private void onQuestionYes() {
    analytics.logEvent(RATINGS_QUESTION_YES);
    // Moving to the follow-up question, then re-rendering all three texts from the maps for the
    // new state.
    ratingsState = RatingsState.YES_QUESTION;
    showQuestions();
  }

  private void onYesQuestionYes() {
    analytics.logEvent(RATINGS_YES_QUESTION_YES);
    // The guard is set before leaving the app, so a second tap before the reset runs cannot open
    // the store twice.
    actionPending = true;
    openStoreRating();
    finishRatings();
    resetActionPending();
  }

  private void openStoreRating() {
    try {
      // Tries the store app's scheme first; if no activity handles it, falls back to the web
      // details page.
      openUrl("market://");
    } catch (ActivityNotFoundException e) {
      Logger.logError("ResultsFragment", "Activity not found for market:// so trying http.", e);
      openUrl("http://play.google.com/store/apps/");
    }
  }

  private void openUrl(String base) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .setData(Uri.parse(base + "details?id=" + getContext().getPackageName()))
        // Only the store app opens market://; the web page may open in any browser.
        .setPackage(base.startsWith("market:") ? "com.android.vending" : null)
        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    // Throws ActivityNotFoundException when nothing handles the intent; openStoreRating catches
    // this only for the first attempt.
    startActivity(intent);
  }

  private void onNoQuestionYes() {
    analytics.logEvent(RATINGS_NO_QUESTION_YES);
    actionPending = true;
    sendFeedbackEmail();
    finishRatings();
    resetActionPending();
  }

  private void sendFeedbackEmail() {
    new FeedbackEmailAction(getContext()).sendFeedbackEmail();
  }

  public void onRatingsNoClick() {
    if (actionPending) {
      return;
    }
    switch (ratingsState) {
      case NONE:
        throw new AssertionError("Ratings question answer clicked in state 'none'.");
      case QUESTION:
        onQuestionNo();
        break;
      case YES_QUESTION:
        onYesQuestionNo();
        break;
      case NO_QUESTION:
        onNoQuestionNo();
        break;
      default:
        throw new AssertionError("Unknown ratings question state: " + ratingsState);
    }
  }

  private void onQuestionNo() {
    analytics.logEvent(RATINGS_QUESTION_NO);
    ratingsState = RatingsState.NO_QUESTION;
    showQuestions();
  }

  /**
   * A no to either follow-up question only logs the answer and closes the prompt.
   */
  private void onYesQuestionNo() {
    analytics.logEvent(RATINGS_YES_QUESTION_NO);
    finishRatings();
  }

  private void onNoQuestionNo() {
    analytics.logEvent(RATINGS_NO_QUESTION_NO);
    finishRatings();
  }

  private void showQuestions() {
    showQuestionText();
    showYesText();
    showNoText();
  }

  private void showQuestionText() {
    binding.setHeading(getString(QUESTION_TEXTS.get(ratingsState)));
  }

  private void showYesText() {
    binding.setBody(getString(YES_TEXTS.get(ratingsState)));
  }

  private void showNoText() {
    binding.setFooter(getString(NO_TEXTS.get(ratingsState)));
  }

  /**
   * Records in preferences that the prompt was shown, hides it and returns to NONE; any further
   * yes or no click then hits the AssertionError.
   */
  private void finishRatings() {
    PreferenceHelper.setShownRatingsQuestion(getActivity(), true);
    binding.setLocked(false);
    ratingsState = RatingsState.NONE;
  }

  /**
   * Handler() binds to the calling thread's looper, so this must run on the main thread.
   * actionPending stays true until the current message has finished.
   */
  private void resetActionPending() {
    // re-enable the buttons once the queued click handling has run
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        actionPending = false;
      }
    });
  }
}
