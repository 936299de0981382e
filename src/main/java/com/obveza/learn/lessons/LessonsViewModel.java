/*
 * Holds the lessons screen's boolean flags in LiveData: whether the screen has started, and the
 * steps of a video ad (requested, shown, first load started). Every flag starts false, and
 * readFlag turns a null value into false. Only firstVideoAdLoadStarted goes through saveState and
 * restoreState. The other flags last only as long as this view model. The constructor calls
 * setValue, so the view model must be created on the main thread.
 */
package com.obveza.learn.lessons;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

/**
 * View model holding the state of the lessons screen, including its video ad flags.
 */
public class LessonsViewModel extends ViewModel {
    private static final String STARTED_FIRST_VIDEO_AD_LOAD = "STARTED_FIRST_VIDEO_AD_LOAD";

    /**
     * started is the only flag exposed as LiveData that can be observed.
     */
    private final MutableLiveData<Boolean> started = new MutableLiveData<>();
    private final MutableLiveData<Boolean> videoAdRequested = new MutableLiveData<>();
    private final MutableLiveData<Boolean> videoAdShown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> firstVideoAdLoadStarted = new MutableLiveData<>();

    public LessonsViewModel() {
        this.started.setValue(false);
        this.videoAdRequested.setValue(false);
        this.videoAdShown.setValue(false);
        this.firstVideoAdLoadStarted.setValue(false);
    }

    public void setStarted(boolean value) {
        this.started.setValue(value);
    }

    public LiveData<Boolean> getStartedData() {
        return this.started;
    }

    public boolean isStarted() {
        return readFlag(this.started);
    }

    public void markVideoAdRequested() {
        this.videoAdRequested.setValue(true);
    }

    /**
     * Starting the first load clears requested and shown, so the ad cycle starts again from false,
     * false.
     */
    public void markFirstVideoAdLoadStarted() {
        this.videoAdRequested.setValue(false);
        this.videoAdShown.setValue(false);
        this.firstVideoAdLoadStarted.setValue(true);
    }

    /**
     * Unlike markFirstVideoAdLoadStarted, this leaves firstVideoAdLoadStarted unchanged.
     */
    public void resetVideoAdState() {
        this.videoAdRequested.setValue(false);
        this.videoAdShown.setValue(false);
    }

    public boolean isVideoAdRequested() {
        return readFlag(this.videoAdRequested);
    }

    public void markVideoAdShown() {
        this.videoAdShown.setValue(true);
    }

    public boolean isVideoAdShown() {
        return readFlag(this.videoAdShown);
    }

    public boolean isFirstVideoAdLoadStarted() {
        return readFlag(this.firstVideoAdLoadStarted);
    }

    public void saveState(Bundle outState) {
        // putBoolean takes a primitive, so a null value would throw when unboxed; in that case the
        // key is left out.
        if (this.firstVideoAdLoadStarted.getValue() != null) {
            outState.putBoolean(STARTED_FIRST_VIDEO_AD_LOAD,
                    this.firstVideoAdLoadStarted.getValue());
        }
    }

    public void restoreState(Bundle bundle) {
        // A bundle without the key leaves the current value in place.
        if (bundle.containsKey(STARTED_FIRST_VIDEO_AD_LOAD)) {
            this.firstVideoAdLoadStarted.setValue(bundle.getBoolean(STARTED_FIRST_VIDEO_AD_LOAD));
        }
    }

    private boolean readFlag(LiveData<Boolean> data) {
        // Treats null as false so callers never unbox a null Boolean.
        return data.getValue() == null ? false : data.getValue();
    }
}
