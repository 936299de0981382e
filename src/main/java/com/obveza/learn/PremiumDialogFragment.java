package com.obveza.learn;

import android.app.Dialog;
import android.arch.lifecycle.p;
import android.arch.lifecycle.w;
import android.databinding.e;
import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v4.app.n;

import com.obveza.R;
import com.obveza.binding.PremiumDialogBinding;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Displays a dialog to encourage the user to buy premium.
 */
public class PremiumDialogFragment extends i {
    private AnalyticsTracker analytics;
    private LearnViewModel viewModel;
    private PremiumDialogBinding binding;
    private int adTextRes;

    /** Observes changes to the premium status. */
    private final p<Boolean> premiumObserver =
            new p<Boolean>() {
                @Override public void a(Boolean unlockedPremium) {
                    onPremiumChanged(unlockedPremium);
                }
            };

    /**
     * If premium status has changed, and now it has just been unlocked, then close the dialog.
     */
    private void onPremiumChanged(Boolean premiumStatus) {
        if (premiumStatus == null) { return; }
        // Unboxing is safe here because null was handled above.
        boolean justUnlockedPremium = premiumStatus;
        // Only a change to true closes the dialog; false leaves it open.
        if (justUnlockedPremium) { e(); }
    }

    /**
     * Show the dialog to the user.
     */
    public void showDialog(n manager, String tag, int messageTextRes) {
        // Must be set before the dialog is created, because d reads it to build the title.
        this.adTextRes = messageTextRes;
        a(manager, tag);
    }

    @Override public Dialog d(Bundle savedInstanceState) {
        analytics =
                new AnalyticsTracker(new TestLabDetector(o()), FirebaseAnalytics.getInstance(o()));
        // The view model is scoped to the activity, so it is shared with the screens that show
        // this dialog.
        viewModel = w.a(p()).a(LearnViewModel.class);
        // The view model must exist before its saved state can be restored.
        restoreState(savedInstanceState);
        observeViewModel();
        binding = (PremiumDialogBinding) e.a(p().getLayoutInflater(), R.layout.premium_dialog, null, false);
        binding.setLearn(this);
        binding.setTitle(a(adTextRes));
        binding.setButtonText(buildButtonText());
        return new android.support.v7.app.b.a_2(p()).b(binding.e()).b();
    }

    /**
     * A saved resource id replaces the one passed to showDialog, so the title survives recreation.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) { return; }
        viewModel.restoreState(savedInstanceState);
        if (savedInstanceState.containsKey("AD_TEXT_RES")) {
            adTextRes = savedInstanceState.getInt("AD_TEXT_RES");
        }
    }

    private void observeViewModel() {
        // Removing the observer first stops it from being registered twice when the dialog is
        // recreated.
        viewModel.getMemoryBarEnabled().b(premiumObserver);
        viewModel.getMemoryBarEnabled().a(this, premiumObserver);
    }

    private String buildButtonText() {
        return viewModel.isMemoryBarUnlocked()
                ? a(
                R.string.premium_dialog_button_text, viewModel.getMemoryBarUnlockDate())
                : a(R.string.premium_dialog_button_no_price_text);
    }

    /**
     * Keep in step with restoreState, which reads the same AD_TEXT_RES key.
     */
    @Override public void b(Bundle outState) {
        viewModel.saveState(outState);
        outState.putInt("AD_TEXT_RES", adTextRes);
        super.b(outState);
    }

    public void onCloseClicked() {
        analytics.logEvent("premium_ad_close_button_click");
        e();
    }

    public void onBuyClicked() {
        analytics.logEvent("premium_ad_buy_click");
        // These extra events tell apart the two known messages; any other message logs only the
        // generic buy event.
        if (adTextRes == R.string.premium_dialog_remove_ads_text) {
            analytics.logEvent("premium_ad_buy_ads_click");
        } else if (adTextRes == R.string.premium_dialog_missed_text) {
            analytics.logEvent("premium_ad_buy_overdue_click");
        }
        viewModel.attachMemoryBar(p());
    }
}
