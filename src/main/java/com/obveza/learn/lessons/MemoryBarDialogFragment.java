package com.obveza.learn.lessons;

import android.app.Dialog;
import android.arch.lifecycle.p;
import android.arch.lifecycle.w;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.i;
import android.widget.Toast;

import com.obveza.R;
import com.obveza.binding.MemoryBarDialogBinding;
import com.obveza.learn.viewmodel.LearnViewModel;
import com.obveza.shared.analytics.AnalyticsTracker;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Fragment for buying the memory bar. */
public class MemoryBarDialogFragment extends i {

  private final p<Boolean> dismissObserver = new p<Boolean>() {
    @Override
    public void a(Boolean synced) {
      onDialogDismissed(synced);
    }
  };

  private final p<Boolean> purchaseStateObserver = new p<Boolean>() {
    @Override
    public void a(Boolean show) {
      onPurchaseStateChanged(show);
    }
  };


  private final p<Boolean> trialObserver = new p<Boolean>() {
    @Override
    public void a(Boolean show) {
      onTrialStateChanged(show);
    }
  };

  private AnalyticsTracker analyticsTracker;
  private MemoryBarDialogBinding binding;
  private LearnViewModel learnViewModel;
  private MemoryBarDialogViewModel memoryBarViewModel;
  private boolean clickLocked;

  /**
   * A true value closes the dialog; false and null leave it open.
   */
  private void onDialogDismissed(Boolean synced) {
    if (synced == null) return;
    if (synced) {
      e();
    }
  }

  /**
   * Closing needs all of these: the bar has become hidden (false), a video reward was requested
   * from this dialog, and the r().h() check fails. The request flag is cleared first so a later
   * false does not close it again.
   */
  private void onPurchaseStateChanged(Boolean show) {
    // Close once the memory bar is hidden after a video reward click.
    if (show == null || show || !memoryBarViewModel.isVideoRewardRequested() || r().h()) {
      return;
    }

    memoryBarViewModel.clearVideoRewardRequested();
    e();
  }

  private void onTrialStateChanged(Boolean show) {
    if (show == null) return;
    // A null value leaves the current options visibility unchanged.
    binding.setShowOptions(show);
  }

  @Override
  public Dialog d(Bundle savedInstanceState) {
    analyticsTracker = new AnalyticsTracker(
        new TestLabDetector(o()),
        FirebaseAnalytics.getInstance(o()));

    learnViewModel =
        w.a(p()).a(LearnViewModel.class);

    memoryBarViewModel =
        w.a(this).a(MemoryBarDialogViewModel.class);

    observePriceChanges();
    observePurchases();
    observeTrialState();

    binding = (MemoryBarDialogBinding) android.databinding.e.a(
        p().getLayoutInflater(),
        R.layout.memory_bar_dialog,
        null /* root */,
        false /* attachToRoot */);

    binding.setHandler(this);
    restoreState(savedInstanceState);
    binding.setTitle(getBuyButtonText());

    SharedPreferences prefs = getMemoryBarPrefs();
    // The free-day answer is offered only until the free day has been used.
    binding.setShowAnswer(
        !prefs.getBoolean("memory_bar_used_first_free_day", false));

    return new android.support.v7.app.b.a_2(p())
        .b(binding.e())
        .b();
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    learnViewModel.restoreState(savedInstanceState);
    memoryBarViewModel.restoreState(savedInstanceState);
  }

  private void observePriceChanges() {
    learnViewModel.getMemoryBarSynced().b(dismissObserver);
    learnViewModel.getMemoryBarSynced().a(this, dismissObserver);
  }

  private void observePurchases() {
    learnViewModel.getMemoryBarVisible().b(purchaseStateObserver);
    learnViewModel.getMemoryBarVisible().a(this, purchaseStateObserver);
  }

  private void observeTrialState() {
    memoryBarViewModel.getShowOptions().b(trialObserver);
    memoryBarViewModel.getShowOptions().a(this, trialObserver);
  }

  /**
   * The price text is used only while the memory bar is active; otherwise a text with no price is
   * shown.
   */
  private String getBuyButtonText() {
    if (learnViewModel.isMemoryBarActive()) {
      return a(R.string.memory_bar_buy_button_text,
          learnViewModel.getMemoryBarState());
    }
    return a(R.string.memory_bar_buy_button_no_price_text);
  }

  @Override
  public void j() {
    super.j();

    // Reset multi-click protection.
    clickLocked = false;
  }

  @Override
  public void b(Bundle outState) {
    learnViewModel.saveState(outState);
    memoryBarViewModel.saveState(outState);
    super.b(outState);
  }

  /**
   * Any dismissal, including close, consumes the unused free day and grants it with a toast.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    // Nothing happens here, not even the superclass call, when v() is false.
    if (!v()) return;
    SharedPreferences prefs = getMemoryBarPrefs();
    if (!prefs.getBoolean("memory_bar_used_first_free_day", false)) {
      showTrialGrantedMessage();
      markFreeDayUsed(prefs);
    }
    super.onDismiss(dialog);
  }

  private void showTrialGrantedMessage() {
    Toast.makeText(o(), "Free memory bar trial granted!", Toast.LENGTH_LONG).show();
  }

  public void onCloseClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    if (r().h()) return;
    clickLocked = true;
    analyticsTracker.logEvent("memory_bar_close_click");
    e();
    unlockClicks();
  }

  public void onBuyClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    if (r().h()) return;
    clickLocked = true;
    analyticsTracker.logEvent("memory_bar_buy_click");
    learnViewModel.detachMemoryBar(p());
    unlockClicks();
  }

  /**
   * Declining neither locks clicks nor closes the dialog.
   */
  public void onNoBuyClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    analyticsTracker.logEvent("memory_bar_no_buy_click");
    memoryBarViewModel.declinePurchase();
  }

  public void onFreeFirstDayClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }

    // If the free day is already used, the offer is just hidden and the dialog stays open.
    SharedPreferences prefs = getMemoryBarPrefs();
    if (prefs.getBoolean("memory_bar_used_first_free_day", false)) {
      binding.setShowAnswer(false);
      return;
    }

    analyticsTracker.logEvent("memory_bar_free_first_day_click");
    // Marking the day as used before e() means onDismiss will not grant it a second time.
    markFreeDayUsed(prefs);
    e();
  }

  public void onVideoRewardClicked() {
    if (clickLocked) {
      Logger.logDebug("MemoryBarDialogFragment", "Multi-click detected");
      return;
    }
    if (r().h()) return;

    clickLocked = true;

    analyticsTracker.logEvent("memory_bar_video_reward_click");
    memoryBarViewModel.markVideoRewardRequested();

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
    return p().getPreferences(Context.MODE_PRIVATE);
  }

  private void markFreeDayUsed(SharedPreferences prefs) {
    // apply() writes asynchronously, but the in-memory preferences already hold true when
    // saveMemoryBarUnlock reads them.
    prefs.edit().putBoolean("memory_bar_used_first_free_day", true).apply();
    learnViewModel.saveMemoryBarUnlock(prefs);
  }
}
