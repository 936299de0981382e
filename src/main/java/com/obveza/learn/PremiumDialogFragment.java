/*
 * Shows a premium offer dialog whose title comes from a string resource passed to showDialog. It
 * closes itself once the shared LearnViewModel reports the premium flag as true. The view model is
 * scoped to the hosting activity, so the dialog and activity share its state. onCreateDialog
 * restores saved state, subscribes to the flag and builds the layout through data binding. The
 * title resource survives recreation through the saved bundle and decides which extra analytics
 * event a buy click logs.
 */
package com.obveza.learn;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.obveza.R;
import com.obveza.binding.PremiumDialogBinding;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Displays a dialog to encourage the user to buy premium.
 */
public class PremiumDialogFragment extends DialogFragment {
    private AnalyticsTracker analytics;
    private LearnViewModel viewModel;
    private PremiumDialogBinding binding;
    /**
     * String resource id used as the title; set by showDialog or restored from the bundle key
     * AD_TEXT_RES.
     */
    private int adTextRes;

    /** Observes changes to the premium status. */
    private final Observer<Boolean> premiumObserver =
            new Observer<Boolean>() {
                @Override public void onChanged(Boolean unlockedPremium) {
                    onPremiumChanged(unlockedPremium);
                }
            };

    /**
     * If premium status has changed, and now it has just been unlocked, then close the dialog.
     */
    private void onPremiumChanged(Boolean premiumStatus) {
        // A null value means the live data has no value yet, so it is ignored rather than unboxed.
        if (premiumStatus == null) { return; }
        boolean justUnlockedPremium = premiumStatus;
        // A false value leaves the dialog open; only true dismisses it.
        if (justUnlockedPremium) { dismiss(); }
    }

    /**
     * Show the dialog to the user.
     */
    public void showDialog(FragmentManager manager, String tag, int messageTextRes) {
        // Must be set before the dialog is created, because onCreateDialog reads it to build the
        // title.
        this.adTextRes = messageTextRes;
        show(manager, tag);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics =
                new AnalyticsTracker(new TestLabDetector(getContext()), FirebaseAnalytics.getInstance(getContext()));
        // Scoped to the activity, not the fragment, so the same instance survives the dialog's
        // recreation and is shared with the activity.
        viewModel = ViewModelProviders.of(getActivity()).get(LearnViewModel.class);
        // The view model must exist before its saved state can be restored.
        restoreState(savedInstanceState);
        observeViewModel();
        binding = (PremiumDialogBinding) DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.premium_dialog, null, false);
        binding.setLearn(this);
        binding.setTitle(getString(adTextRes));
        binding.setButtonText(buildButtonText());
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setView(binding.getRoot()).create();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) { return; }
        viewModel.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("AD_TEXT_RES")) {
            adTextRes = savedInstanceState.getInt("AD_TEXT_RES");
        }
    }

    private void observeViewModel() {
        // Removing first keeps a single registration if onCreateDialog runs again on the same
        // fragment instance.
        viewModel.getMemoryBarEnabled().removeObserver(premiumObserver);
        viewModel.getMemoryBarEnabled().observe(this, premiumObserver);
    }

    private String buildButtonText() {
        // When unlocked, the unlock date is formatted into the button text; otherwise a fixed text
        // without a price is used.
        return viewModel.isMemoryBarUnlocked()
                ? getString(
                R.string.premium_dialog_button_text, viewModel.getMemoryBarUnlockDate())
                : getString(R.string.premium_dialog_button_no_price_text);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        viewModel.saveState(outState);
        // Restored in restoreState so the title stays the same after a configuration change.
        outState.putInt("AD_TEXT_RES", adTextRes);
        super.onSaveInstanceState(outState);
    }

    public void onCloseClicked() {
        analytics.logEvent("premium_ad_close_button_click");
        dismiss();
    }

    public void onBuyClicked() {
        analytics.logEvent("premium_ad_buy_click");
        // Only these two title resources add a specific event; any other title logs just the
        // generic buy event.
        if (adTextRes == R.string.premium_dialog_remove_ads_text) {
            analytics.logEvent("premium_ad_buy_ads_click");
        } else if (adTextRes == R.string.premium_dialog_missed_text) {
            analytics.logEvent("premium_ad_buy_overdue_click");
        }
        viewModel.attachMemoryBar(getActivity());
    }
}
