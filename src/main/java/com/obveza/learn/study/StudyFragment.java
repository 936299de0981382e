/*
 * Runs one study session. It shows the current card with its four answers in shuffled order, turns
 * taps into answer and continue calls on StudyViewModel, and redraws the binding from that view
 * model's LiveData (cards, current card, state, tags, progress). For users without premium it
 * loads a banner and an interstitial and counts answered cards to time mid-study ads. At the end
 * it routes to the host's lesson-test, mock-test or home callback, polling every 100 ms while the
 * host says it is not ready. A tap sets answerLocked and new LiveData values clear it, so only one
 * tap is handled per step. Restoring from a Bundle sets restorePending until both card definitions
 * and student tags have loaded in LearnViewModel.
 */
package com.obveza.learn.study;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.DrivingCardBindingBase;
import com.obveza.learn.PreferenceHelper;
import com.obveza.learn.PremiumDialogFragment;
import com.obveza.learn.ads.AdRequestFactory;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.models.DrivingTheoryCard;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * The attaching Context must implement StudyHost, because onAttach casts it directly and any other
 * Context throws ClassCastException there.
 */
public class StudyFragment extends Fragment {
    private static final String TAG = "StudyFragment";
    /**
     * onSaveInstanceState writes these Bundle keys and restoreState reads them back, so renaming
     * one silently drops that value on the next restore.
     */
    private static final String SELECTED_ANSWER_KEY = "SELECTED_ANSWER_INDEX";
    private static final String SHOWED_INTERSTITIAL_AD_KEY = "SHOWED_INTERSTITIAL_AD";
    private static final String ADS_SHOWN_KEY = "ADS_SHOWN";
    private static final String SHOWED_PREMIUM_AD_KEY = "SHOWED_PREMIUM_AD";

    /**
     * Null from onDetach until the next onAttach, so every caller checks it and falls back to
     * delayed polling when it is missing.
     */
    private StudyHost host;
    private LearnViewModel learnViewModel;
    private StudyViewModel studyViewModel;
    /**
     * Set when an answer, good or incorrect-continue tap is accepted. It is cleared by onStart, a
     * new current card, new good or incorrect tags, or a hidden state, so a second tap made before
     * the view model responds is ignored.
     */
    private boolean answerLocked;
    /**
     * showCard resets this so the layout listener scrolls to the explanation once per card, not on
     * every later layout pass.
     */
    private boolean scrolledToAnswers;
    /**
     * Set when restoring while definitions or tags are not loaded yet. The finish methods return
     * early while it holds. The first observer that sees both maps loaded clears it.
     */
    private boolean restorePending;
    private DrivingCardBindingBase binding;
    private TestLabDetector testLabDetector;
    /**
     * Only created when the user is not premium at onActivityCreated, so it stays null for premium
     * users.
     */
    private InterstitialAd interstitialAd;
    /**
     * Marks that the end-of-study ad flow has started, so finishStudying and onCardsChanged do not
     * start it a second time. It survives recreation through the Bundle.
     */
    private boolean interstitialShown;
    /**
     * Limits the premium dialog to one showing, and is kept across recreation.
     */
    private boolean premiumAdShown;
    private AnalyticsTracker analytics;
    private AdRequestFactory adRequestFactory;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Each observer is kept in a final field so that the observe methods can remove the same
     * instance before adding it again, which keeps it from being registered twice.
     */
    private final Observer<Integer> progressObserver = new Observer<Integer>() {
                @Override
                public void onChanged(Integer newProgress) {
                    updateProgress(newProgress);
                }
            };
    private final Observer<List<Taggable>> cardsObserver = new Observer<List<Taggable>>() {
                @Override
                public void onChanged(List<Taggable> newCards) {
                    onCardsChanged(newCards);
                }
            };
    private final Observer<Taggable> currentCardObserver = new Observer<Taggable>() {
                @Override
                public void onChanged(Taggable newCard) {
                    onCardChanged(newCard);
                }
            };
    private final Observer<StudyState> studyStateObserver = new Observer<StudyState>() {
                @Override
                public void onChanged(StudyState newState) {
                    onStudyStateChanged(newState);
                }
            };
    private final Observer<ImmutableMap<String, StudentTag>> goodTagsObserver = new Observer<ImmutableMap<String, StudentTag>>() {
                @Override
                public void onChanged(ImmutableMap<String, StudentTag> newTags) {
                    onGoodTagsChanged(newTags);
                }
            };
    private final Observer<ImmutableMap<String, StudentTag>> incorrectTagsObserver = new Observer<ImmutableMap<String, StudentTag>>() {
                @Override
                public void onChanged(ImmutableMap<String, StudentTag> newTags) {
                    onIncorrectTagsChanged();
                }
            };
    private final Observer<ImmutableMap<String, StudentTag>> studentTagsObserver = new Observer<ImmutableMap<String, StudentTag>>() {
                @Override
                public void onChanged(ImmutableMap<String, StudentTag> newTags) {
                    onStudentTagsChanged(newTags);
                }
            };
    private final Observer<ImmutableMap<String, Taggable>> cardDefinitionsObserver = new Observer<ImmutableMap<String, Taggable>>() {
                @Override
                public void onChanged(ImmutableMap<String, Taggable> newCards) {
                    onCardDefinitionsChanged(newCards);
                }
            };
    /**
     * Does nothing when the value changes; isPremiumUser reads the current value of the same
     * LiveData whenever it is needed.
     */
    private final Observer<Boolean> premiumObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean premiumGranted) {
                }
            };

    /**
     * Counts answers since the last mid-study ad and is reset to 0 when one is shown. It is not
     * saved in the Bundle, so it starts again from 0 after recreation.
     */
    private int cardsAnswered = 0;
    /**
     * Total interstitials shown in this session, incremented in showInterstitial, saved across
     * recreation, and compared in isMidStudyAdDue.
     */
    private int adsShown = 0;

    /**
     * The can* checks decide whether navigation may happen now. When one returns false, the
     * fragment retries every 100 ms instead of calling the matching action.
     */
    public interface StudyHost {
        void onLessonTestFinished(ArrayList<String> failedTags, int passedCount, int totalCount);
        void onMockFailed(ArrayList<String> failedTags, int passedCount);
        void onMockPassed(ArrayList<String> failedTags, int passedCount);
        boolean canReturnHome();
        boolean canShowLessonResults();
        boolean canShowMockResults();
        void returnHome();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (StudyHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // testLabDetector must exist before the tracker that takes it. It also picks the debug or
        // release ad unit ids later.
        testLabDetector = new TestLabDetector(getActivity());
        analytics = new AnalyticsTracker(testLabDetector, FirebaseAnalytics.getInstance(getContext()));
        remoteConfig = FirebaseRemoteConfig.getInstance();
        adRequestFactory = new AdRequestFactory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.study_fragment, container, false);

        View root = binding.getRoot();
        // The layout's studyViewModel variable is bound to this fragment rather than to
        // StudyViewModel.
        binding.setStudyViewModel(this);
        attachScrollListener();

        return root;
    }

    private void attachScrollListener() {
        // A layout without sideScroll gets no listener, so that layout never scrolls to the
        // explanation automatically.
        if (binding.sideScroll == null) {
            return;
        }

        binding.sideScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener fires on every layout pass, so the flag limits the scroll to the
                // first pass after explanationText becomes visible for the current card.
                if (binding.explanationText.getVisibility() == View.VISIBLE && !scrolledToAnswers) {
                    scrollToAnswers();
                    scrolledToAnswers = true;
                }
            }
        });
    }

    private boolean isPremiumUser() {
        // A null value, as before the LiveData has one, counts as not premium.
        return Boolean.TRUE.equals(learnViewModel.getMemoryBarEnabled().getValue());
    }

    private void scrollToAnswers() {
        // Posting waits until the current layout pass ends, so explanationText.getTop() gives its
        // laid-out position.
        binding.sideScroll.post(new Runnable() {
            @Override
            public void run() {
                binding.sideScroll.smoothScrollTo(0, binding.explanationText.getTop());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity-scoped LearnViewModel is shared beyond this fragment, while StudyViewModel
        // belongs to this fragment alone.
        learnViewModel = ViewModelProviders.of(getActivity()).get(LearnViewModel.class);
        studyViewModel = ViewModelProviders.of(this).get(StudyViewModel.class);

        observeProgress();
        observeCards();
        observeCurrentCard();
        observeStudyState();
        observeGoodTags();
        observeIncorrectTags();
        observeStudentTags();
        observeCardDefinitions();
        observePremium();
        // LiveData only delivers values once the fragment is started, which happens after this
        // method returns, so restorePending is already set when the tag and definition observers
        // first fire.
        restoreState(savedInstanceState);
        loadInterstitialAd();
        loadBannerAd();
    }

    private void restoreState(Bundle savedInstanceState) {
        // Null on a fresh start, so nothing is restored and restorePending stays false.
        if (savedInstanceState == null) {
            return;
        }

        // Both view models read from the same Bundle as this fragment, so their keys must not
        // clash with the keys declared here.
        learnViewModel.restoreState(savedInstanceState);
        studyViewModel.restoreState(savedInstanceState);
        if (learnViewModel.getCardDefinitions().getValue() == null || learnViewModel.getStudentTags().getValue() == null) {
            // Data not loaded into learnViewModel yet
            restorePending = true;
        } else {
            updateStudyTags(learnViewModel.getCardDefinitions().getValue(), learnViewModel.getStudentTags().getValue());
        }
        if (savedInstanceState.containsKey(SELECTED_ANSWER_KEY)) {
            // Puts the previously selected answer index back on the binding. The key is only
            // written when a score existed.
            binding.setScore(savedInstanceState.getInt(SELECTED_ANSWER_KEY));
        }
        if (savedInstanceState.containsKey(SHOWED_INTERSTITIAL_AD_KEY)) {
            interstitialShown = savedInstanceState.getBoolean(SHOWED_INTERSTITIAL_AD_KEY);
        }
        if (savedInstanceState.containsKey(ADS_SHOWN_KEY)) {
            adsShown = savedInstanceState.getInt(ADS_SHOWN_KEY);
        }
        if (savedInstanceState.containsKey(SHOWED_PREMIUM_AD_KEY)) {
            premiumAdShown = savedInstanceState.getBoolean(SHOWED_PREMIUM_AD_KEY);
        }
    }

    private void loadInterstitialAd() {
        if (isPremiumUser()) {
            return;
        }

        interstitialAd = new InterstitialAd(getContext());
        // Only the unit id is set here; reloadInterstitialAd loads the ad when each card is shown.
        interstitialAd.setAdUnitId(getString(
                testLabDetector.isTestLab()
                        ? R.string.studying_interstitial_ad_unit_id_debug
                        : R.string.studying_interstitial_ad_unit_id_release));
    }

    private void loadBannerAd() {
        if (isPremiumUser()) {
            // Premium users get no banner, and its container is removed from the layout.
            binding.frameLayout.setVisibility(View.GONE);
            return;
        }

        AdView adView = new AdView(getContext());
        // AdSize takes width and height in dp, read here from integer resources instead of a
        // standard size.
        adView.setAdSize(new AdSize(getResources().getInteger(R.integer.study_banner_width), getResources().getInteger(R.integer.study_banner_height)));
        adView.setAdUnitId(getString(
                testLabDetector.isTestLab()
                        ? R.string.studying_banner_ad_unit_id_debug
                        : R.string.studying_banner_ad_unit_id_release));

        binding.frameLayout.addView(adView);

        // The banner is loaded once per view creation and is not reloaded when the card changes.
        adView.loadAd(adRequestFactory.createAdRequest());
    }

    private void observeProgress() {
        studyViewModel.getProgress().removeObserver(progressObserver);
        studyViewModel.getProgress().observe(this, progressObserver);
    }

    private void observeCards() {
        studyViewModel.getCards().removeObserver(cardsObserver);
        studyViewModel.getCards().observe(this, cardsObserver);
    }

    private void observeCurrentCard() {
        studyViewModel.getCurrentCard().removeObserver(currentCardObserver);
        studyViewModel.getCurrentCard().observe(this, currentCardObserver);
    }

    private void observeStudyState() {
        studyViewModel.getStudyState().removeObserver(studyStateObserver);
        studyViewModel.getStudyState().observe(this, studyStateObserver);
    }

    private void observeGoodTags() {
        studyViewModel.getGoodTags().removeObserver(goodTagsObserver);
        studyViewModel.getGoodTags().observe(this, goodTagsObserver);
    }

    private void observeIncorrectTags() {
        studyViewModel.getIncorrectTags().removeObserver(incorrectTagsObserver);
        studyViewModel.getIncorrectTags().observe(this, incorrectTagsObserver);
    }

    private void observeStudentTags() {
        learnViewModel.getStudentTags().removeObserver(studentTagsObserver);
        learnViewModel.getStudentTags().observe(this, studentTagsObserver);
    }

    private void observeCardDefinitions() {
        learnViewModel.getCardDefinitions().removeObserver(cardDefinitionsObserver);
        learnViewModel.getCardDefinitions().observe(this, cardDefinitionsObserver);
    }

    private void observePremium() {
        learnViewModel.getMemoryBarEnabled().removeObserver(premiumObserver);
        learnViewModel.getMemoryBarEnabled().observe(this, premiumObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears any lock left over from before the fragment stopped, so taps work again after the
        // user returns.
        answerLocked = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both view models write their own state before this fragment adds its keys, and super
        // runs last.
        learnViewModel.saveState(outState);
        studyViewModel.saveState(outState);
        // The score is null when nothing was chosen or the card was skipped, and then the key is
        // left out.
        if (binding.getScore() != null) {
            outState.putInt(SELECTED_ANSWER_KEY, binding.getScore());
        }
        outState.putBoolean(SHOWED_INTERSTITIAL_AD_KEY, interstitialShown);
        outState.putInt(ADS_SHOWN_KEY, adsShown);
        outState.putBoolean(SHOWED_PREMIUM_AD_KEY, premiumAdShown);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        host = null;

        super.onDetach();
    }

    /**
     * studyViewModel is assigned in onActivityCreated, so the host must call these start methods
     * after that point.
     */
    public void startStudying(StudentLesson lesson, ImmutableMap<String, StudentTag> studentTags,
                              ImmutableMap<String, Taggable> cards) {
        studyViewModel.startLesson(lesson, studentTags, cards, getResources());
    }

    public void startRevision(int dayIndex, RevisionDay revisionDay) {
        studyViewModel.startRevision(dayIndex, revisionDay);
    }

    public void startMock(ImmutableMap<String, Taggable> cardDefinitions, Random random) {
        studyViewModel.startMock(cardDefinitions, random);
    }

    public void startCustom(Collection<String> failedTags, ImmutableMap<String, Taggable> cards) {
        studyViewModel.startCustom(failedTags, cards);
    }

    /**
     * A skip goes through onAnswerOptionClick with a null index, so it is subject to the same lock
     * and state checks, and the binding's score becomes null.
     */
    public void onSkipClick(DrivingTheoryCard currentCard) {
        if (currentCard == null) {
            Logger.logDebug(TAG, "Null card with skip click.");
            return;
        }

        logSkipClick(currentCard.primaryTag());
        onAnswerOptionClick(currentCard, null);
    }

    private void logSkipClick(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        analytics.logEvent("skip_click", bundle);
    }

    public void onAnswerOptionClick(DrivingTheoryCard currentCard, Integer selectedAnswerIndex) {
        if (answerLocked) {
            Logger.logDebug(TAG, "Multi-click detected");
            return;
        }

        // Only the STUDYING state accepts an answer; once the view model moves to a result state,
        // further answer taps are dropped.
        if (!StudyState.STUDYING.equals(studyViewModel.getStudyState().getValue())) {
            Logger.logDebug(TAG, "Already handled answer option since not in studying state.");
            return;
        }

        if (currentCard == null) {
            Logger.logDebug(TAG, "Null card with answer option click.");
            return;
        }

        Logger.logInfo(TAG, "onAnswerOptionClick: " + currentCard.primaryTag());
        logAnswerOptionClick(currentCard.primaryTag());

        // The lock is set before calling the view model, and it is only cleared when the view
        // model posts a new card, tags or hidden state.
        answerLocked = true;

        binding.setScore(selectedAnswerIndex);

        // The student tags may still be null here if LearnViewModel has not loaded them yet.
        studyViewModel.onAnswer(currentCard,
                selectedAnswerIndex, learnViewModel.getStudentTags().getValue());
    }

    private void logAnswerOptionClick(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        analytics.logEvent("answer_option_click", bundle);
    }

    public void onGoodClick(DrivingTheoryCard currentCard) {
        if (answerLocked) {
            Logger.logDebug(TAG, "Multi-click detected");
            return;
        }

        // CORRECT_HIDDEN also reaches this method, through onStudyStateChanged, which clears the
        // lock and calls it without a tap.
        if (!StudyState.CORRECT.equals(studyViewModel.getStudyState().getValue())
                && !StudyState.CORRECT_HIDDEN.equals(studyViewModel.getStudyState().getValue())) {
            Logger.logDebug(TAG, "No longer in the correct state to handle good click.");
            return;
        }

        if (currentCard == null) {
            Logger.logDebug(TAG, "Null card with good click.");
            return;
        }

        Logger.logInfo(TAG, "onGoodClick: " + currentCard.primaryTag());
        logCorrectContinueClick(currentCard.primaryTag());

        answerLocked = true;
        // Counted before onGoodContinue so a mid-study ad can be started before the next card is
        // shown.
        onCardAnswered();
        // The user id and repository are passed on so the view model can store the result of this
        // card.
        studyViewModel.onGoodContinue(currentCard, learnViewModel.getUserIdLiveData().getValue(),
                learnViewModel.getRepository());
    }

    private void logCorrectContinueClick(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        analytics.logEvent("correct_continue_click", bundle);
    }

    public void onIncorrectContinueClick(DrivingTheoryCard currentCard) {
        if (answerLocked) {
            Logger.logDebug(TAG, "Multi-click detected");
            return;
        }

        // INCORRECT_HIDDEN arrives from onStudyStateChanged in the same way that CORRECT_HIDDEN
        // reaches onGoodClick.
        if (!StudyState.INCORRECT.equals(studyViewModel.getStudyState().getValue())
                && !StudyState.INCORRECT_HIDDEN.equals(studyViewModel.getStudyState().getValue())) {
            Logger.logDebug(TAG, "No longer in the correct state to handle good click.");
            return;
        }

        if (currentCard == null) {
            Logger.logDebug(TAG, "Null card with incorrect continue click.");
            return;
        }

        Logger.logInfo(TAG, "onIncorrectContinueClick: " + currentCard.primaryTag());
        logIncorrectContinueClick(currentCard.primaryTag());

        answerLocked = true;
        // Counted before onIncorrectContinue, for the same reason as in onGoodClick.
        onCardAnswered();
        studyViewModel.onIncorrectContinue(currentCard, learnViewModel.getUserIdLiveData().getValue(),
                learnViewModel.getRepository());
    }

    private void logIncorrectContinueClick(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        analytics.logEvent("incorrect_continue_click", bundle);
    }

    private void updateProgress(Integer newProgress) {
        // Only values from 0 to 100 inclusive reach the binding; null or out-of-range values leave
        // the last ratio shown.
        if (newProgress == null || newProgress < 0 || newProgress > 100) {
            return;
        }

        binding.setRatio((float) newProgress);
    }

    private void onCardsChanged(List<Taggable> newCards) {
        if (newCards == null) {
            return;
        }

        // An empty list ends the session. Once the end-of-study ad flow has started, its close
        // listener does the finishing instead.
        if (newCards.isEmpty() && !interstitialShown) {
            Logger.logInfo(TAG, "Empty cards so finishing studying");
            finishStudying();
        }
    }

    private void onCardChanged(Taggable newCard) {
        if (newCard != null) {
            showCard(newCard);
        }
        // The lock is cleared even for a null card, so a null value does not leave taps blocked.
        answerLocked = false;
    }

    private void showCard(Taggable newCard) {
        Logger.logInfo(TAG, "onNonNullCardChanged: " + newCard.primaryTag());

        // Throws IllegalArgumentException for any Taggable that is not a DrivingTheoryCard.
        Preconditions.checkArgument(newCard instanceof DrivingTheoryCard);
        DrivingTheoryCard newDrivingCard = (DrivingTheoryCard) newCard;
        // One shuffle per card feeds both the colors and the answer images, so they stay in the
        // same order.
        int[] answerOrder = shuffleAnswerOrder();

        binding.setCard(newDrivingCard);
        binding.setColors(answerOrder);
        showCardImage(newDrivingCard);
        showAnswerImages(newDrivingCard, answerOrder);
        scrolledToAnswers = false;

        // Each new card gives a chance to load the next interstitial if none is ready.
        reloadInterstitialAd();
    }

    private void reloadInterstitialAd() {
        if (isPremiumUser()) {
            return;
        }

        // Posted to the question view, so the load request is made after the card binding has been
        // applied.
        binding.questionText.post(new Runnable() {
            @Override
            public void run() {
                // A loaded or loading ad is kept as it is, so a ready ad is not replaced before it
                // is shown.
                if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(adRequestFactory.createAdRequest());
                }
            }
        });
    }

    /**
     * A Fisher-Yates shuffle over positions 0 to 3 using the Random shared through LearnViewModel.
     * Example: draws 1, 0, 1 swap indexes 3 and 1, giving {0,3,2,1}, then 2 and 0, giving
     * {2,3,0,1}, then 1 and 1, giving {2,3,0,1}.
     */
    private int[] shuffleAnswerOrder() {
        int max = 3;
        int[] newOrder = new int[]{0, 1, 2, 3};

        Random random = learnViewModel.getRandom();
        for (int i = max; i > 0; --i) {
            int swapIndex = random.nextInt(i + 1);
            int temp = newOrder[swapIndex];
            newOrder[swapIndex] = newOrder[i];
            newOrder[i] = temp;
        }

        return newOrder;
    }

    private void finishStudying() {
        if (interstitialShown) {
            return;
        }

        // cardsAnswered counts only since the last mid-study ad. For example, with
        // min_cards_before_ad 5 and 3 answers since that ad, the session ends without an
        // interstitial.
        if (isPremiumUser() || cardsAnswered < remoteConfig.getDouble("min_cards_before_ad")) {
            finishWithoutAd();
        } else if (!interstitialAd.isLoaded()) {
            interstitialShown = true;
            analytics.logEvent("interstitial_ad_not_loaded_event");
            analytics.logEvent("interstitial_ad_study_end_not_loaded_event");
            finishWithoutAd();
        } else {
            if (SessionType.LESSON_TEST.equals(studyViewModel.getSessionType())) {
                showLessonTestAd();
            } else if (SessionType.MOCK_TEST.equals(studyViewModel.getSessionType())) {
                // The passed count is the total cards minus the skipped or incorrect tags;
                // countCorrectAnswers does this.
                final ArrayList<String> finalFailedTags = studyViewModel.getSkippedIncorrectTags();
                final int finalPassedCount = countCorrectAnswers(finalFailedTags);
                final boolean passed = isMockTestPassed(finalPassedCount);
                analytics.logEvent(passed ? "mock_test_passed" : "mock_test_failed");

                // A passed mock test goes straight to the passed results with no interstitial when
                // shouldShowRatingsQuestion holds.
                if (shouldShowRatingsQuestion(passed)) {
                    // Set before finishing so that a later empty-cards update cannot start an ad.
                    interstitialShown = true;
                    finishMockPassed(finalFailedTags, finalPassedCount);
                } else {
                    showMockTestAd(finalFailedTags, finalPassedCount);
                }
            } else {
                showNonTestAd();
            }
        }
    }

    private boolean isMockTestPassed(int correctCount) {
        // The pass mark is an integer resource, and reaching it exactly counts as a pass.
        return correctCount >= getResources().getInteger(R.integer.mock_test_pass_mark);
    }

    private boolean shouldShowRatingsQuestion(boolean passed) {
        // True only for a pass while the stored preference says the ratings question has not been
        // shown yet.
        return passed && !PreferenceHelper.getShownRatingsQuestion(getActivity());
    }

    private void showLessonTestAd() {
        // The listener is set before show so that closing the ad finishes the test. The isAdded
        // check skips the finish when the fragment has been removed while the ad was open.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!isAdded()) {
                    return;
                }

                finishLessonTest();
            }
        });

        // Set before showing, so an empty-cards update that arrives during the ad does not run
        // finishStudying again.
        interstitialShown = true;
        analytics.logEvent("interstitial_ad_study_end_shown");
        analytics.logEvent("interstitial_ad_lesson_test_study_end_shown");
        showInterstitial();
    }

    private void showMockTestAd(final ArrayList<String> failedTags, final int passedCount) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!isAdded()) {
                    return;
                }

                // Once the ad closes, the premium dialog may appear first, and then
                // finishMockFailed runs with the values captured when this listener was built.
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        finishMockFailed(failedTags, passedCount);
                    }
                });
            }
        });

        interstitialShown = true;
        analytics.logEvent("interstitial_ad_study_end_shown");
        analytics.logEvent("interstitial_ad_test_study_end_shown");
        showInterstitial();
    }

    private void showNonTestAd() {
        // This flag is what hasRemovedAds reads, so setting it here makes the premium dialog
        // eligible after the ad closes.
        PreferenceHelper.setRevised(getActivity(), true);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!isAdded()) {
                    return;
                }

                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        finishAndExit();
                    }
                });
            }
        });

        interstitialShown = true;
        analytics.logEvent("interstitial_ad_study_end_shown");
        analytics.logEvent("interstitial_ad_non_test_study_end_shown");
        showInterstitial();
    }

    /**
     * Runs after a mid-study ad closes, and shows only the premium dialog, with nothing to run
     * afterwards.
     */
    private void maybeShowMidStudyAd() {
        if (!isMidStudyAdDue()) {
            return;
        }

        showPremiumAdThen(null);
    }

    private boolean isMidStudyAdDue() {
        Integer totalCards = studyViewModel.getTotalCards().getValue();
        if (totalCards == null) {
            return false;
        }

        // Worked example: totalCards 25, min_cards_before_ad 5, cards_per_mid_study_ad 10 gives 20
        // / 10 + 1 = 3, which is odd, so 3 / 2 + 1 = 2, and an ad is due only while adsShown is
        // exactly 2. Java division truncates toward zero, so totalCards 2 with min 5 gives -3 / 10
        // = 0, plus 1 = 1, not 0.
        int midStudyAdsRequired = (totalCards - (int) remoteConfig.getDouble("min_cards_before_ad")) / (int) remoteConfig.getDouble("cards_per_mid_study_ad") + 1;
        // Only reached when totalCards is at least cards_per_mid_study_ad below the minimum, for
        // example totalCards 0, min 10, per 5 gives -10 / 5 + 1 = -1; in that case an ad is always
        // due.
        if (midStudyAdsRequired <= 0) {
            return true;
        } else if (midStudyAdsRequired % 2 == 0) {
            // These two branches take the ceiling of half: 4 gives 2 and 5 gives 3. If
            // cards_per_mid_study_ad is below 1 the cast gives 0, and the division above throws
            // ArithmeticException.
            midStudyAdsRequired = midStudyAdsRequired / 2;
        } else {
            midStudyAdsRequired = midStudyAdsRequired / 2 + 1;
        }
        // This is an exact match, so once adsShown passes the target no further premium dialog is
        // due from this check.
        return midStudyAdsRequired == adsShown;
    }

    private void showAdThen(final Runnable runNext) {
        showPremiumAdThen(runNext);
    }

    /**
     * Uses the same mock pass and fail branching as finishStudying, minus the interstitial.
     * updateStudyTags also calls it when a restored session has no cards left.
     */
    private void finishWithoutAd() {
        if (SessionType.LESSON_TEST.equals(studyViewModel.getSessionType())) {
            finishLessonTest();
        } else if (SessionType.MOCK_TEST.equals(studyViewModel.getSessionType())) {
            final ArrayList<String> finalFailedTags = studyViewModel.getSkippedIncorrectTags();
            final int finalPassedCount = countCorrectAnswers(finalFailedTags);
            final boolean passed = isMockTestPassed(finalPassedCount);
            analytics.logEvent(passed ? "mock_test_passed" : "mock_test_failed");

            if (shouldShowRatingsQuestion(passed)) {
                finishMockPassed(finalFailedTags, finalPassedCount);
            } else {
                finishMockFailed(finalFailedTags, finalPassedCount);
            }
        } else {
            finishAndExit();
        }
    }

    /**
     * Example: 50 total cards with 7 failed tags gives 43. Without a total the counts cannot be
     * formed, so it throws AssertionError.
     */
    private int countCorrectAnswers(Collection<String> failedTags) {
        if (studyViewModel.getTotalCards().getValue() == null) {
            throw new AssertionError();
        }

        return studyViewModel.getTotalCards().getValue() - failedTags.size();
    }

    /**
     * Reached only for sessions that are not tests; the result screens of test sessions go through
     * the finish methods below instead.
     */
    private void finishAndExit() {
        logFinishType();

        // The host is cleared in onDetach(), so it can be null here.
        if (host != null && canReturnHome(host)) {
            host.returnHome();
        } else {
            // Host not ready yet, so retry later.
            navigateAfterDelay(new Handler());
        }
    }

    private void logFinishType() {
        analytics.logEvent("study_finished");

        // Without a session type, only the generic study_finished event is logged.
        if (studyViewModel.getSessionType() == null) {
            return;
        }

        // Test sessions log their own finish events in finishLessonTest and the mock finish
        // methods, so only the other types are listed here.
        switch (studyViewModel.getSessionType()) {
            case LESSON:
                analytics.logEvent("study_finished_lesson");
                break;
            case REVISION:
                analytics.logEvent("study_finished_revision");
                break;
            case CUSTOM:
                analytics.logEvent("study_finished_custom");
                break;
            default:
                Logger.logDebug(TAG, "Unknown study model type: " + studyViewModel.getSessionType());
        }
    }

    /**
     * Retries every 100 ms on the same Handler with no cap on attempts, and stops once the
     * fragment is no longer added.
     */
    private void navigateAfterDelay(final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (host != null && canReturnHome(host)) {
                    host.returnHome();
                } else {
                    navigateAfterDelay(handler);
                }
            }
        }, 100);
    }

    private void finishLessonTest() {
        // The result is not delivered while the restore waits for data. After the flag clears,
        // updateStudyTags finishes the session again if the restored list is empty.
        if (restorePending) {
            return;
        }

        final ArrayList<String> finalFailedTags = studyViewModel.getSkippedIncorrectTags();
        // A lesson test takes its counts straight from the view model rather than deriving them
        // from the total as mock tests do.
        final int finalPassedCount = studyViewModel.getCorrectCardsStudied();
        analytics.logEvent("study_finished");
        analytics.logEvent("study_finished_lesson_test");

        if (host != null && canShowLessonResults(host)) {
            host.onLessonTestFinished(finalFailedTags, finalPassedCount, studyViewModel.getCardsStudied());
        } else {
            finishLessonTestDelayed(finalFailedTags, finalPassedCount, studyViewModel.getCardsStudied(), new Handler());
        }
    }

    /**
     * Used both for failed mocks and for passes that do not take the ratings branch.
     */
    private void finishMockFailed(final ArrayList<String> finalFailedTags, final int finalPassedCount) {
        if (restorePending) {
            return;
        }

        analytics.logEvent("study_finished");
        analytics.logEvent("study_finished_mock_test");

        if (host != null && canShowMockResults(host)) {
            host.onMockFailed(finalFailedTags, finalPassedCount);
        } else {
            finishMockFailedDelayed(finalFailedTags, finalPassedCount, new Handler());
        }
    }

    private void finishMockPassed(final ArrayList<String> finalFailedTags, final int finalPassedCount) {
        if (restorePending) {
            return;
        }

        analytics.logEvent("study_finished");
        analytics.logEvent("study_finished_mock_test");

        if (host != null && canShowMockResults(host)) {
            host.onMockPassed(finalFailedTags, finalPassedCount);
        } else {
            finishMockPassedDelayed(finalFailedTags, finalPassedCount, new Handler());
        }
    }

    /**
     * The arguments are captured once, so every retry delivers the same counts even if the view
     * model changes in the meantime.
     */
    private void finishLessonTestDelayed(final ArrayList<String> finalFailedTags,
                                         final int finalPassedCount, final int totalCount, final Handler
                                                 handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (host != null && canShowLessonResults(host)) {
                    host.onLessonTestFinished(finalFailedTags, finalPassedCount, totalCount);
                } else {
                    finishLessonTestDelayed(finalFailedTags, finalPassedCount, totalCount, handler);
                }
            }
        }, 100);
    }

    private void finishMockFailedDelayed(final ArrayList<String> finalFailedTags,
                                         final int finalPassedCount, final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (host != null && canShowMockResults(host)) {
                    host.onMockFailed(finalFailedTags, finalPassedCount);
                } else {
                    finishMockFailedDelayed(finalFailedTags, finalPassedCount, handler);
                }
            }
        }, 100);
    }

    private void finishMockPassedDelayed(final ArrayList<String> finalFailedTags,
                                         final int finalPassedCount, final Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (host != null && canShowMockResults(host)) {
                    host.onMockPassed(finalFailedTags, finalPassedCount);
                } else {
                    finishMockPassedDelayed(finalFailedTags, finalPassedCount, handler);
                }
            }
        }, 100);
    }

    /**
     * A card without a low-res image leaves iconImage unchanged.
     */
    private void showCardImage(DrivingTheoryCard card) {
        String image = card.lowResImage();
        if (image == null) {
            return;
        }
        binding.iconImage.setImageDrawable(loadDrawable(image));
    }

    private void showAnswerImages(DrivingTheoryCard card, int[] answerOrder) {
        List<String> images = card.lowResImageAnswerOptions();
        if (images == null || images.isEmpty()) {
            return;
        }

        // Four answer images are expected, because answerOrder holds indexes 0 to 3. A list
        // shorter than four can be indexed past its end, and any entries after the fourth are
        // ignored.
        for (int newIndex = 0; newIndex < images.size(); newIndex++) {
            // answerOrder maps a screen position to the source answer index, so the images follow
            // the same shuffled order as the answer order set on the binding in showCard.
            Drawable answerImage = loadDrawable(images.get(answerOrder[newIndex]));
            switch (newIndex) {
                case 0:
                    binding.topImage.setImageDrawable(answerImage);
                    break;
                case 1:
                    binding.leftImage.setImageDrawable(answerImage);
                    break;
                case 2:
                    binding.rightImage.setImageDrawable(answerImage);
                    break;
                case 3:
                    binding.bottomImage.setImageDrawable(answerImage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Premium users are not counted, so mid-study ads never start for them from here.
     */
    private void onCardAnswered() {
        if (isPremiumUser()) {
            return;
        }

        ++cardsAnswered;

        if (shouldShowMidStudyAd()) {
            showMidStudyAd();
            // Resetting after the ad starts means the next ad needs another full run of
            // cards_per_mid_study_ad answers.
            cardsAnswered = 0;
        }
    }

    /**
     * The count is an int compared with the remote double. For example, with
     * cards_per_mid_study_ad 10, the tenth answer shows an ad if one is loaded.
     */
    private boolean shouldShowMidStudyAd() {
        // An ad that has not loaded yet waits for a later answer, so the count is kept.
        return cardsAnswered >= remoteConfig.getDouble("cards_per_mid_study_ad")
                && interstitialAd.isLoaded();
    }

    private void showMidStudyAd() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (!isAdded()) {
                    return;
                }

                // A shown interstitial cannot be shown again, so the next one is requested as soon
                // as this one closes.
                interstitialAd.loadAd(adRequestFactory.createAdRequest());
                maybeShowMidStudyAd();
            }
        });

        analytics.logEvent("interstitial_ad_mid_study_shown");
        showInterstitial();
    }

    private boolean canReturnHome(StudyHost studyHost) {
        return studyHost.canReturnHome();
    }

    private boolean canShowLessonResults(StudyHost studyHost) {
        return studyHost.canShowLessonResults();
    }
    
    private boolean canShowMockResults(StudyHost studyHost) {
        return studyHost.canShowMockResults();
    }

    /**
     * The name is lowercased and cut at its first dot, so a name like Sign_A.PNG looks up the
     * drawable sign_a. A name without a dot makes substring throw, and an unknown name gives id 0,
     * which makes getDrawable throw Resources.NotFoundException.
     */
    private Drawable loadDrawable(String imageName) {
        imageName = imageName.toLowerCase();
        int extensionStart = imageName.indexOf('.');
        imageName = imageName.substring(0, extensionStart);
        Context context = getContext();
        String packageName = context.getPackageName();
        int drawableId = getResources().getIdentifier(imageName, "drawable", packageName);
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * For hidden states, the lock is cleared first because otherwise onGoodClick and
     * onIncorrectContinueClick would reject the automatic continue. All other states are only
     * drawn.
     */
    private void onStudyStateChanged(StudyState newState) {
        if (StudyState.CORRECT_HIDDEN.equals(newState)) {
            answerLocked = false;
            if (binding.getCard() != null) {
                onGoodClick(binding.getCard());
            }
        } else if (StudyState.INCORRECT_HIDDEN.equals(newState)) {
            answerLocked = false;
            if (binding.getCard() != null) {
                onIncorrectContinueClick(binding.getCard());
            }
        } else {
            binding.setStudyAnswer(newState);
        }
    }

    /**
     * Good tags mean the view model has finished handling the answer, so taps are accepted again.
     */
    private void onGoodTagsChanged(ImmutableMap<String, StudentTag> newTags) {
        if (newTags != null) {
            showGoodTag(newTags);
        }
        answerLocked = false;
    }

    private void showGoodTag(ImmutableMap<String, StudentTag> newTags) {
        Logger.logInfo(TAG, "onNewNonNullGoodStudentTagsChanged");

        // Exactly one tag is expected; its interval becomes the binding's max score.
        Preconditions.checkArgument(newTags.size() == 1);
        StudentTag studentTag = newTags.values().iterator().next();
        binding.setMaxScore(studentTag.getInterval());
    }

    /**
     * Incorrect tags only unlock taps; nothing is drawn from them.
     */
    private void onIncorrectTagsChanged() {
        Logger.logInfo(TAG, "onNewIncorrectStudentTagsChanged");
        answerLocked = false;
    }

    private void onStudentTagsChanged(ImmutableMap<String, StudentTag> newTags) {
        // This handler and onCardDefinitionsChanged check for both maps. Whichever one fires
        // second with both present clears the flag and restores the cards, once.
        if (restorePending && newTags != null && learnViewModel.getCardDefinitions().getValue() != null) {
            restorePending = false;
            updateStudyTags(learnViewModel.getCardDefinitions().getValue(), newTags);
        }
    }

    private void onCardDefinitionsChanged(ImmutableMap<String, Taggable> newCards) {
        if (restorePending && newCards != null && learnViewModel.getStudentTags().getValue() != null) {
            restorePending = false;
            updateStudyTags(newCards, learnViewModel.getStudentTags().getValue());
        }
    }

    /**
     * restoreCards runs first so that isCardsEmpty sees the restored list. An empty result
     * finishes straight away without an ad.
     */
    private void updateStudyTags(ImmutableMap<String, Taggable> cardDefinitions, ImmutableMap<String, StudentTag> studentTags) {
        studyViewModel.restoreCards(cardDefinitions, studentTags);

        if (isCardsEmpty()) {
            finishWithoutAd();
        }
    }

    private boolean isCardsEmpty() {
        List<Taggable> list = studyViewModel.getCards().getValue();
        // A null list means the cards are not known yet and is not treated as empty.
        return list != null && list.isEmpty();
    }

    /**
     * Reads the flag that showNonTestAd sets when a non-test session reaches its end-of-study ad.
     */
    private boolean hasRemovedAds() {
        return PreferenceHelper.isRevised(getActivity());
    }

    private void showInterstitial() {
        // Counts every interstitial, both mid-study and end-of-study, and isMidStudyAdDue compares
        // against this count.
        ++adsShown;

        analytics.logEvent("interstitial_ad_shown");
        interstitialAd.show();
    }

    /**
     * In every branch runNext runs exactly once when it is non-null, whether or not the dialog
     * appears, so callers can rely on it to continue the flow.
     */
    private void showPremiumAdThen(final Runnable runNext) {
        if (!remoteConfig.getBoolean("studying_premium_ads")
                || premiumAdShown
                || !hasRemovedAds()) {
            // Premium ads disabled, already shown, or not eligible yet
            if (runNext != null) {
                runNext.run();
            }
            return;
        }

        analytics.logEvent("premium_ad_activation");

        // Showing a DialogFragment after the state is saved would throw IllegalStateException, so
        // in that case one retry is made after 200 ms, and if it still fails an error event is
        // logged.
        if (!getFragmentManager().isStateSaved()) {
            showPremiumDialog();
            if (runNext != null) {
                runNext.run();
            }
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getFragmentManager().isStateSaved()) {
                    analytics.logEvent("premium_ad_error_showing");
                    if (runNext != null) {
                        runNext.run();
                    }
                    return;
                }

                showPremiumDialog();
                if (runNext != null) {
                    runNext.run();
                }
            }
        }, 200);
    }

    private void showPremiumDialog() {
        analytics.logEvent("ads_premium_ad");
        // Set before showing, so the dialog appears at most once, including across recreation.
        premiumAdShown = true;
        new PremiumDialogFragment().showDialog(getFragmentManager(), "PREMIUM_DIALOG_TAG",
                R.string.premium_dialog_remove_ads_text);
    }
}
