/*
 * Shows the memory bar offer as an AlertDialog built from a data-bound layout whose buttons call
 * the public click methods here. It shares the activity-scoped LearnViewModel with the lessons
 * screen. It dismisses itself when the synced value turns true, or when the visible value turns
 * false after a video reward request. Choices go through a click lock released on start or after a
 * posted runnable, and they write the free-day flag and unlocks to the activity preferences. Any
 * dismissal while that free day is unused grants it through onDismiss.
 */
package com.obveza.learn.lessons;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.obveza.R;
import com.obveza.binding.MemoryBarDialogBinding;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Fragment for buying the memory bar. */
public class MemoryBarDialogFragment extends DialogFragment {

  /**
   * Only a true synced value closes the dialog; null and false leave it open.
   */
  private final Observer<Boolean> dismissObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean synced) {
      onDialogDismissed(synced);
    }
  };

  private final Observer<Boolean> purchaseStateObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean show) {
      onPurchaseStateChanged(show);
    }
  };


  /**
   * The concession flag decides whether the extra options are shown.
   */
  private final Observer<Boolean> trialObserver = new Observer<Boolean>() {
    @Override
    public void onChanged(Boolean show) {
      onTrialStateChanged(show);
    }
  };

  private AnalyticsTracker analyticsTracker;
  private MemoryBarDialogBinding binding;
  private LearnViewModel learnViewModel;
  private MemoryBarDialogViewModel memoryBarViewModel;
  private boolean clickLocked;

  private void onDialogDismissed(Boolean synced) {
    if (synced == null) return;
    if (synced) {
      dismiss();
    }
  }

  /**
   * Closing needs all of these: the bar has become hidden (false), a video reward was requested
   * from this dialog, and the isStateSaved() check fails. The request flag is cleared first so a
   * later false does not close it again.
   */
  private void onPurchaseStateChanged(Boolean show) {
    // Close once the memory bar is hidden after a video reward click.
    if (show == null || show || !memoryBarViewModel.isOpenedVideoRewardAd()
        || getFragmentManager().isStateSaved()) {
      return;
    }

    memoryBarViewModel.resetOpenedVideoRewardAd();
    dismiss();
  }

  private void onTrialStateChanged(Boolean show) {
    if (show == null) return;
    binding.setShowOptions(show);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    analyticsTracker = new AnalyticsTracker(
        new TestLabDetector(getContext()),
        FirebaseAnalytics.getInstance(getContext()));

    // The activity scope gives the same LearnViewModel as the lessons screen, so visibility and
    // sync changes from either side reach both.
    learnViewModel =
        ViewModelProviders.of(getActivity()).get(LearnViewModel.class);

    memoryBarViewModel =
        ViewModelProviders.of(this).get(MemoryBarDialogViewModel.class);

    observePriceChanges();
    observePurchases();
    observeTrialState();

    // The layout is inflated without a parent because AlertDialog.Builder attaches it as the
    // dialog's view.
    binding = (MemoryBarDialogBinding) DataBindingUtil.inflate(
        getActivity().getLayoutInflater(),
        R.layout.memory_bar_dialog,
        null /* root */,
        false /* attachToRoot */);

    binding.setLesson(this);
    // State is restored before the title is computed, so the button text reflects the restored
    // view model.
    restoreState(savedInstanceState);
    binding.setTitle(getBuyButtonText());

    SharedPreferences prefs = getMemoryBarPrefs();
    // The free-day answer is shown until the free day has been recorded as used.
    binding.setShowAnswer(
        !prefs.getBoolean("memory_bar_used_first_free_day", false));

    return new AlertDialog.Builder(getActivity())
        .setView(binding.getRoot())
        .create();
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    learnViewModel.restoreState(savedInstanceState);
    memoryBarViewModel.restoreState(savedInstanceState);
  }

  private void observePriceChanges() {
    learnViewModel.getMemoryBarSynced().removeObserver(dismissObserver);
    learnViewModel.getMemoryBarSynced().observe(this, dismissObserver);
  }

  private void observePurchases() {
    learnViewModel.getMemoryBarVisible().removeObserver(purchaseStateObserver);
    learnViewModel.getMemoryBarVisible().observe(this, purchaseStateObserver);
  }

  private void observeTrialState() {
    memoryBarViewModel.getOfferingConcessionData().removeObserver(trialObserver);
    memoryBarViewModel.getOfferingConcessionData().observe(this, trialObserver);
  }

  /**
   * With an active memory bar the formatted text includes its state; otherwise a text with no
   * price is used.
   */
  private String getBuyButtonText() {
    if (learnViewModel.isMemoryBarActive()) {
      return getString(R.string.memory_bar_buy_button_text,
          learnViewModel.getMemoryBarState());
    }
    return getString(R.string.memory_bar_buy_button_no_price_text);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Reset multi-click protection.
    clickLocked = false;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    learnViewModel.saveState(outState);
    memoryBarViewModel.saveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Nothing happens here, not even the superclass call, when isAdded() is false.
    if (!isAdded()) return;
    // Any dismissal while the free day is unused grants it and records it, whichever button or
    // observer caused the dismissal.
    SharedPreferences prefs = getMemoryBarPrefs();
    if (!prefs.getBoolean("memory_bar_used_first_free_day", false)) {
      showTrialGrantedMessage();
      markFreeDayUsed(prefs);
    }
    super.onDismiss(dialog);
  }

  private void showTrialGrantedMessage() {
    Toast.makeText(getContext(), "Free memory bar trial granted!", Toast.LENGTH_LONG).show();
  }

  public void onCloseClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    // dismiss() commits a fragment transaction, which throws IllegalStateException once state is
    // saved, so the click is dropped instead.
    if (getFragmentManager().isStateSaved()) return;
    clickLocked = true;
    analyticsTracker.logEvent("memory_bar_close_click");
    dismiss();
    unlockClicks();
  }

  public void onBuyClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    if (getFragmentManager().isStateSaved()) return;
    clickLocked = true;
    analyticsTracker.logEvent("memory_bar_buy_click");
    learnViewModel.detachMemoryBar(getActivity());
    unlockClicks();
  }

  /**
   * This click takes no lock, so repeated taps each mark the concession again.
   */
  public void onNoBuyClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    analyticsTracker.logEvent("memory_bar_no_buy_click");
    memoryBarViewModel.markOfferingConcession();
  }

  public void onFreeFirstDayClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }

    SharedPreferences prefs = getMemoryBarPrefs();
    // If the free day was already used, only the option is hidden and the dialog stays open.
    if (prefs.getBoolean("memory_bar_used_first_free_day", false)) {
      binding.setShowAnswer(false);
      return;
    }

    analyticsTracker.logEvent("memory_bar_free_first_day_click");
    // Marking the day as used before dismiss() means onDismiss will not grant it a second time.
    markFreeDayUsed(prefs);
    dismiss();
  }

  public void onVideoRewardClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    if (getFragmentManager().isStateSaved()) return;

    clickLocked = true;

    analyticsTracker.logEvent("memory_bar_video_reward_click");
    memoryBarViewModel.markOpenedVideoRewardAd();

    // Ask the lessons screen to show the rewarded video ad.
    learnViewModel.setMemoryBarVisible(true);
    unlockClicks();
  }

  private void unlockClicks() {
    // Unlock clicks once the pending messages have run.
    new Handler().post(new Runnable() {
        @Override
        public void run() {
          clickLocked = false;
        }
    });
  }

  private SharedPreferences getMemoryBarPrefs() {
    return getActivity().getPreferences(Context.MODE_PRIVATE);
  }

  /**
   * Writes the used flag with apply() and saves a memory bar unlock in the same preferences.
   */
  private void markFreeDayUsed(SharedPreferences prefs) {
    prefs.edit().putBoolean("memory_bar_used_first_free_day", true).apply();
    learnViewModel.saveMemoryBarUnlock(prefs);
  }
}
