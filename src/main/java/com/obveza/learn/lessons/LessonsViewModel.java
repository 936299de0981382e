package com.obveza.learn.lessons;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.o;
import android.os.Bundle;

/**
 * View model holding the state of the lessons screen, including its video ad flags.
 */
public class LessonsViewModel extends ViewModel {
    private static final String STARTED_FIRST_VIDEO_AD_LOAD = "STARTED_FIRST_VIDEO_AD_LOAD";

    private final o<Boolean> started = new o<>();
    private final o<Boolean> videoAdRequested = new o<>();
    private final o<Boolean> videoAdShown = new o<>();
    private final o<Boolean> firstVideoAdLoadStarted = new o<>();

    public LessonsViewModel() {
        // Every flag starts false; readFlag still maps null to false.
        this.started.b(false);
        this.videoAdRequested.b(false);
        this.videoAdShown.b(false);
        this.firstVideoAdLoadStarted.b(false);
    }

    public void setStarted(boolean value) {
        this.started.b(value);
    }

    public LiveData<Boolean> getStartedData() {
        return this.started;
    }

    public boolean isStarted() {
        return readFlag(this.started);
    }

    public void markVideoAdRequested() {
        this.videoAdRequested.b(true);
    }

    public void markFirstVideoAdLoadStarted() {
        // Starting the first load also clears the requested and shown flags, so a new ad cycle
        // begins from a clean state.
        this.videoAdRequested.b(false);
        this.videoAdShown.b(false);
        this.firstVideoAdLoadStarted.b(true);
    }

    public void resetVideoAdState() {
        this.videoAdRequested.b(false);
        this.videoAdShown.b(false);
    }

    public boolean isVideoAdRequested() {
        return readFlag(this.videoAdRequested);
    }

    public void markVideoAdShown() {
        this.videoAdShown.b(true);
    }

    public boolean isVideoAdShown() {
        return readFlag(this.videoAdShown);
    }

    public boolean isFirstVideoAdLoadStarted() {
        return readFlag(this.firstVideoAdLoadStarted);
    }

    public void saveState(Bundle outState) {
        // Only firstVideoAdLoadStarted is saved; the other flags start false again in a new
        // instance.
        if (this.firstVideoAdLoadStarted.getValue() != null) {
            outState.putBoolean(STARTED_FIRST_VIDEO_AD_LOAD,
                    this.firstVideoAdLoadStarted.getValue());
        }
    }

    public void restoreState(Bundle bundle) {
        // A missing key leaves the current value as it is rather than forcing false.
        if (bundle.containsKey(STARTED_FIRST_VIDEO_AD_LOAD)) {
            this.firstVideoAdLoadStarted.b(bundle.getBoolean(STARTED_FIRST_VIDEO_AD_LOAD));
        }
    }

    private boolean readFlag(LiveData<Boolean> data) {
        // An unset (null) value reads as false.
        return data.getValue() == null ? false : data.getValue();
    }
}
