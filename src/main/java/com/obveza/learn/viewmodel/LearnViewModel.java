/*
 * Holds the learning screen's data: the signed-in user id, the student's tags from the repository,
 * card definitions and lessons loaded from raw JSON on background tasks, and two values derived
 * from them, today's revision cards and per-lesson progress. A background task recomputes each
 * derived value whenever tags change or a needed input finishes loading. A task whose inputs are
 * not all present yields null and publishes nothing, so whichever input arrives last produces the
 * first result. It also wraps the billing manager's purchase state, keeps two day counters in a
 * saved Bundle, and keeps an unlock date and a tutorial flag in SharedPreferences.
 */
package com.obveza.learn.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obveza.billing.BillingManager;
import com.obveza.learn.viewmodel.revision.RevisionCardsCalculator;
import com.obveza.learn.viewmodel.revision.RevisionDay;
import com.obveza.livedata.LiveValue;
import com.obveza.shared.MyAdapterFactory;
import com.obveza.shared.StudentLesson;
import com.obveza.shared.StudentTag;
import com.obveza.shared.Taggable;
import com.obveza.shared.models.Lesson;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class LearnViewModel extends AndroidViewModel {

    /**
     * ISO date-only format, so stored unlock dates carry no time and parse back as the start of
     * that day.
     */
    private static org.joda.time.format.DateTimeFormatter dateFormatter = ISODateTimeFormat.date();

    @SuppressLint("StaticFieldLeak")
    private final Application application;
    private final StudyRepository repository;
    private final BillingManager memoryBar;
    private final MutableLiveData<String> userIdLiveData = new MutableLiveData<>();
    /**
     * Set by setPendingLockedDays and moved into unlockedDays when saveMemoryBarUnlock runs; both
     * survive recreation through saveState and restoreState.
     */
    private final MutableLiveData<Integer> pendingLockedDays = new MutableLiveData<>();
    private final MutableLiveData<Integer> unlockedDays = new MutableLiveData<>();
    private final LiveValue<RevisionDay> studyCards = new LiveValue<>();
    private final MediatorLiveData<ImmutableList<StudentLesson>> lessonProgress = new MediatorLiveData<>();
    private final ConnectionLiveData connectionState = ConnectionLiveData.getInstance();
    private MutableLiveData<Boolean> memoryBarVisible = new MutableLiveData<>();
    private MutableLiveData<ImmutableMap<String, Taggable>> cardDefinitions = new MutableLiveData<>();
    private LiveData<ImmutableMap<String, StudentTag>> studentTagsLiveData;
    private ImmutableList<Lesson> lessons;
    private Random random;
    private FirebaseAuth.AuthStateListener authStateListener;

    public LearnViewModel(Application application) {
        super(application);
        this.application = application;
        repository = new StudyRepository(application.getApplicationContext());
        memoryBar = new BillingManager(application.getApplicationContext()).start();
        observeAuthState();
        // studentTagsLiveData must be set here, before observeTagsForCards and
        // observeTagsForProgress register it as a source.
        loadStudentTagsSource();
        // execute() uses AsyncTask's default serial executor, so these loads and the computations
        // started later run one at a time, in start order. Each result arrives on the main thread.
        loadCardDefinitions();
        loadLessons();
        observeTagsForCards();
        observeTagsForProgress();
        memoryBarVisible.setValue(false);
    }

    /**
     * Only non-null counters are written, so restoreState leaves a counter untouched when its key
     * is absent.
     */
    public void saveState(Bundle state) {
        if (memoryBar != null) {
            memoryBar.saveState(state);
        }
        if (pendingLockedDays.getValue() != null) {
            state.putInt("PENDING_LOCKED_DAYS_FROM_CURRENT", pendingLockedDays.getValue());
        }
        if (unlockedDays.getValue() != null) {
            state.putInt("UNLOCKED_DAYS_FROM_CURRENT", unlockedDays.getValue());
        }
    }

    public void restoreState(Bundle state) {
        if (memoryBar != null) {
            memoryBar.restoreState(state);
        }
        if (state.containsKey("PENDING_LOCKED_DAYS_FROM_CURRENT")) {
            pendingLockedDays.setValue(state.getInt("PENDING_LOCKED_DAYS_FROM_CURRENT"));
        }
        if (state.containsKey("UNLOCKED_DAYS_FROM_CURRENT")) {
            unlockedDays.setValue(state.getInt("UNLOCKED_DAYS_FROM_CURRENT"));
        }
    }

    /**
     * Removes the listener added in observeAuthState, so the FirebaseAuth singleton no longer
     * holds this view model.
     */
    @Override
    protected void onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
    }

    /**
     * A missing auth object or signed-out user publishes null. A user id equal to the current
     * value is not published again, so observers see a change only when the user actually changes.
     */
    private void observeAuthState() {
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth == null) {
                    userIdLiveData.setValue(null);
                    return;
                }

                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user == null) {
                    userIdLiveData.setValue(null);
                    return;
                }

                String userId = user.getUid();
                if (userId.equals(userIdLiveData.getValue())) {
                    return;
                }

                userIdLiveData.setValue(userId);
            }
        };
        FirebaseAuth.getInstance().addAuthStateListener(authStateListener);
    }

    private void loadStudentTagsSource() {
        studentTagsLiveData = repository.observeStudentTags();
    }

    private void loadCardDefinitions() {
        new LoadCardDefinitionsTask().execute();
    }

    private void loadLessons() {
        new LoadLessonsTask().execute();
    }

    /**
     * Each tag emission starts a new revision-day computation; the observer ignores the map it
     * receives, and the task rereads the current values itself.
     */
    private void observeTagsForCards() {
        studyCards.addSource(studentTagsLiveData, new Observer<ImmutableMap<String, StudentTag>>() {
            @Override
            public void onChanged(ImmutableMap<String, StudentTag> map) {
                new ComputeRevisionDayTask().execute();
            }
        });
    }

    private void observeTagsForProgress() {
        // MediatorLiveData watches its sources only while it has active observers, so tag changes
        // restart the progress computation only while something observes getLessonProgress.
        lessonProgress.addSource(studentTagsLiveData, new Observer<ImmutableMap<String, StudentTag>>() {
            @Override
            public void onChanged(ImmutableMap<String, StudentTag> map) {
                new ComputeStudyProgressTask().execute();
            }
        });
    }

    public StudyRepository getRepository() {
        return repository;
    }

    public LiveData<String> getUserIdLiveData() {
        return userIdLiveData;
    }

    public LiveData<RevisionDay> getStudyCards() {
        return studyCards;
    }

    public LiveData<ImmutableList<StudentLesson>> getLessonProgress() {
        return lessonProgress;
    }

    public LiveData<ImmutableMap<String, StudentTag>> getStudentTags() {
        return studentTagsLiveData;
    }

    public LiveData<ImmutableMap<String, Taggable>> getCardDefinitions() {
        return cardDefinitions;
    }

    /**
     * The memory bar methods below pass straight to BillingManager's premium and memory-bar
     * purchase state, or launch its purchase flows.
     */
    public LiveData<Boolean> getMemoryBarEnabled() {
        return memoryBar.getPremiumStatus();
    }

    public boolean isMemoryBarUnlocked() {
        return memoryBar.hasPremiumPrice();
    }

    public String getMemoryBarUnlockDate() {
        return memoryBar.getPremiumPrice();
    }

    public void attachMemoryBar(Activity activity) {
        memoryBar.launchPremiumPurchase(activity);
    }

    public LiveData<Boolean> getMemoryBarSynced() {
        return memoryBar.getMemoryBarStatus();
    }

    public boolean isMemoryBarActive() {
        return memoryBar.hasMemoryBarPrice();
    }

    public String getMemoryBarState() {
        return memoryBar.getMemoryBarPrice();
    }

    public void detachMemoryBar(Activity activity) {
        memoryBar.launchMemoryBarPurchase(activity);
    }

    /**
     * Created on first use and then kept, so all later callers share one generator.
     */
    public Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * Recomputes only when a day has already been published and that day is no longer today.
     * Before the first result, the tag and loading triggers cover the computation.
     */
    public void refreshStudyCards() {
        if (studyCards.getValue() != null && !studyCards.getValue().isToday()) {
            new ComputeRevisionDayTask().execute();
        }
    }

    public void setMemoryBarVisible(boolean visible) {
        memoryBarVisible.setValue(visible);
    }

    public LiveData<Boolean> getMemoryBarVisible() {
        return memoryBarVisible;
    }

    /**
     * Records today's date, then moves any pending day count into unlockedDays and clears the
     * pending one. With no pending count, the date is still stored.
     */
    public void saveMemoryBarUnlock(SharedPreferences prefs) {
        prefs.edit()
                .putString("memory_bar_unlocked_date", new DateTime().toString(dateFormatter))
                .apply();
        if (pendingLockedDays.getValue() != null) {
            unlockedDays.setValue(pendingLockedDays.getValue());
            pendingLockedDays.setValue(null);
        }
    }

    public boolean isMemoryBarUnlockedToday(SharedPreferences prefs) {
        String stored = prefs.getString("memory_bar_unlocked_date", null);
        if (stored == null) {
            return false;
        }

        // The stored date parses to the start of that day, so zero whole days between it and now
        // means the unlock happened today. From midnight of the following day the count reaches 1.
        org.joda.time.Days days = org.joda.time.Days.daysBetween(dateFormatter.parseDateTime(stored), new DateTime());
        return days.getDays() == 0;
    }

    public LiveData<Integer> getUnlockedDays() {
        return unlockedDays;
    }

    public void resetDayCounters() {
        pendingLockedDays.setValue(null);
        unlockedDays.setValue(null);
    }

    /**
     * The tutorial shows only once revision cards exist, the list at index 1 has cards, and
     * markMemoryBarTutorialShown has not yet stored the flag.
     */
    public boolean shouldShowMemoryBarTutorial(SharedPreferences prefs) {
        if (studyCards.getValue() == null) {
            return false;
        }

        if (studyCards.getValue().getCardsAtIndex(1).isEmpty()) {
            return false;
        }

        return !prefs.getBoolean("memory_bar_tutorial_shown", false);
    }

    public void markMemoryBarTutorialShown(SharedPreferences prefs) {
        prefs.edit()
                .putBoolean("memory_bar_tutorial_shown", true)
                .apply();
    }

    /**
     * A new pending count clears any earlier unlocked count; saveMemoryBarUnlock later moves the
     * pending count into unlockedDays.
     */
    public void setPendingLockedDays(int days) {
        pendingLockedDays.setValue(days);
        unlockedDays.setValue(null);
    }


    @SuppressLint("StaticFieldLeak")
    private class ComputeRevisionDayTask extends AsyncTask<Void, Void, RevisionDay> {

        @Override
        protected RevisionDay doInBackground(Void... params) {
            // Runs off the main thread and reads the current tags and card definitions. If either
            // has not arrived yet, it returns null, and publishRevisionDay ignores null.
            Map<String, StudentTag> tags = studentTagsLiveData.getValue();

            if (tags == null ||
                    cardDefinitions.getValue() == null) {
                return null;
            }

            RevisionCardsCalculator calculator = new RevisionCardsCalculator(tags, cardDefinitions.getValue());
            return calculator.calculate();
        }

        @Override
        protected void onPostExecute(RevisionDay revisionDay) {
            publishRevisionDay(revisionDay);
        }

        protected void publishRevisionDay(RevisionDay day) {
            if (day == null) {
                return;
            }
            studyCards.setValue(day);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ComputeStudyProgressTask extends AsyncTask<Void, Void, ImmutableList<StudentLesson>> {

        @Override
        protected ImmutableList<StudentLesson> doInBackground(Void... params) {
            // Needs both tags and lessons. Returning null here leaves the previous progress value
            // in place.
            Map<String, StudentTag> tags = studentTagsLiveData.getValue();

            if (tags == null ||
                    lessons == null) {
                return null;
            }

            StudyProgressCalculator calculator = new StudyProgressCalculator(tags, lessons);
            return calculator.calculateProgress();
        }

        @Override
        protected void onPostExecute(ImmutableList<StudentLesson> lessonsWithProgress) {
            publishStudyProgress(lessonsWithProgress);
        }

        protected void publishStudyProgress(ImmutableList<StudentLesson> studyProgress) {
            if (studyProgress == null) {
                return;
            }
            lessonProgress.setValue(studyProgress);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadCardDefinitionsTask extends AsyncTask<Void, Void, ImmutableMap<String, Taggable>> {

        @Override
        protected ImmutableMap<String, Taggable> doInBackground(Void... params) {
            return loadCardDefinitionsInBackground(params);
        }

        @Override
        protected void onPostExecute(ImmutableMap<String, Taggable> defns) {
            storeCardDefinitions(defns);
        }

        protected ImmutableMap<String, Taggable> loadCardDefinitionsInBackground(Void... params) {
            CardLoader loader = new CardLoader(application.getResources(), createGson());
            return loader.loadCardDefinitions();
        }

        protected void storeCardDefinitions(ImmutableMap<String, Taggable> defns) {
            // Runs on the main thread. After storing the definitions it starts a revision-day
            // computation, since the tags may already be present.
            cardDefinitions.setValue(defns);
            new ComputeRevisionDayTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadLessonsTask extends AsyncTask<Void, Void, ImmutableList<Lesson>> {

        @Override
        protected ImmutableList<Lesson> doInBackground(Void... params) {
            return loadLessonsInBackground(params);
        }

        @Override
        protected void onPostExecute(ImmutableList<Lesson> lessons) {
            storeLessons(lessons);
        }

        protected ImmutableList<Lesson> loadLessonsInBackground(Void... params) {
            LessonLoader loader = new LessonLoader(application.getResources(), createGson());
            return loader.loadLessons();
        }

        protected void storeLessons(ImmutableList<Lesson> list) {
            // Stores the lessons, then starts a progress computation, which needs them, and a
            // revision-day computation.
            lessons = list;
            new ComputeStudyProgressTask().execute();
            new ComputeRevisionDayTask().execute();
        }
    }

    private Gson createGson() {
        // A new Gson with MyAdapterFactory's factory registered is built for each loader.
        return new GsonBuilder().registerTypeAdapterFactory(MyAdapterFactory.getFactory()).create();
    }
}
