/*
 * Holds two flags for the memory bar dialog: whether a concession is being offered and whether a
 * video reward ad was opened. Both start false and are set to true by their mark methods. Both are
 * written to a Bundle and read back from one. Only the offering flag is exposed as LiveData that
 * can be observed, and only the reward ad flag has a reset method.
 */
package com.obveza.learn.lessons;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;

/**
 * View model holding the state of the memory bar dialog.
 */
public class MemoryBarDialogViewModel extends ViewModel {
    private static final String KEY_OFFERING_CONCESSION = "offering_concession";
    private static final String KEY_OPENED_VIDEO_REWARD_AD = "opened_video_reward_ad";

    private final MutableLiveData<Boolean> offeringConcession = new MutableLiveData<>();
    private final MutableLiveData<Boolean> openedVideoRewardAd = new MutableLiveData<>();

    public MemoryBarDialogViewModel() {
        this.offeringConcession.setValue(false);
        this.openedVideoRewardAd.setValue(false);
    }

    public void saveState(Bundle outState) {
        if (this.offeringConcession.getValue() != null) {
            // The null check only decides whether the key is written, since isOfferingConcession
            // already maps null to false.
            outState.putBoolean(KEY_OFFERING_CONCESSION, isOfferingConcession());
        }
        if (this.openedVideoRewardAd.getValue() != null) {
            outState.putBoolean(KEY_OPENED_VIDEO_REWARD_AD, isOpenedVideoRewardAd());
        }
    }

    public void restoreState(Bundle bundle) {
        // Each key is restored on its own. A bundle holding only KEY_OPENED_VIDEO_REWARD_AD leaves
        // offeringConcession at its current value.
        if (bundle.containsKey(KEY_OFFERING_CONCESSION)) {
            this.offeringConcession.setValue(bundle.getBoolean(KEY_OFFERING_CONCESSION));
        }
        if (bundle.containsKey(KEY_OPENED_VIDEO_REWARD_AD)) {
            this.openedVideoRewardAd.setValue(bundle.getBoolean(KEY_OPENED_VIDEO_REWARD_AD));
        }
    }

    public void markOfferingConcession() {
        this.offeringConcession.setValue(true);
    }

    public void markOpenedVideoRewardAd() {
        this.openedVideoRewardAd.setValue(true);
    }

    public LiveData<Boolean> getOfferingConcessionData() {
        return this.offeringConcession;
    }

    public boolean isOfferingConcession() {
        Boolean result = this.offeringConcession.getValue();
        return result == null ? false : result;
    }

    /**
     * Returns a boxed Boolean, unlike isOfferingConcession, but never null because null maps to
     * false.
     */
    public Boolean isOpenedVideoRewardAd() {
        Boolean result = this.openedVideoRewardAd.getValue();
        return result == null ? false : result;
    }

    /**
     * offeringConcession has no matching reset, so once marked it stays true unless a restored
     * bundle sets it back to false.
     */
    public void resetOpenedVideoRewardAd() {
        this.openedVideoRewardAd.setValue(false);
    }
}
