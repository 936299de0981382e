/*
 * Checks the banner, the interstitials and the premium offer across study sessions. The ad objects
 * are reached through the card's frame layout or InterstitialAd.getLatest and driven with
 * deliverLoadedAd and deliverAdClosed, while load counts, showing state and logged events are
 * asserted. Every test goes through StudyScreen, so each tap settles before the next check. The
 * premium offer is found by its fragment tag, and its binding is then located by walking the
 * dialog's view tree.
 */
package com.obveza.learn.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;

import com.obveza.R;
import com.obveza.binding.PremiumDialogBinding;
import com.obveza.learn.PremiumDialogFragment;
import com.obveza.learn.lessons.LessonsFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Banner, interstitials and the premium offer around study sessions. */
@RunWith(RobolectricTestRunner.class)
public class StudyAdsTest {
  private final StudyScreen screen = new StudyScreen();

  @After
  public void close() {
    screen.close();
  }

  @Test
  public void bannerAndInterstitialAreRequestedAndFindNoFill() {
    screen.start();
    screen.tapLesson(0);
    // The banner is the first child of the card's frame layout.
    AdView banner = (AdView) screen.card().frameLayout.getChildAt(0);
    assertEquals(1, banner.getLoadAdCount());
    // After settling, the banner is neither loading nor loaded, which is the no-fill state the
    // test expects.
    assertFalse(banner.isLoading() || banner.hasLoadedAd());
    InterstitialAd interstitial = InterstitialAd.getLatest(screen.activity());
    assertEquals(1, interstitial.getLoadAdCount());
    assertFalse(interstitial.isLoading() || interstitial.isLoaded());

    // No interstitial was loaded, so the session ends straight on the lessons screen and logs the
    // not-loaded event.
    answerFive();
    assertTrue(screen.screen() instanceof LessonsFragment);
    assertTrue(screen.events().contains("interstitial_ad_study_end_not_loaded_event"));
  }

  @Test
  public void midStudyAdAfterCardsPerMidStudyAdAnswers() {
    screen.start();
    screen.tapLesson(0);
    InterstitialAd interstitial = InterstitialAd.getLatest(screen.activity());
    interstitial.deliverLoadedAd();
    // Answers 1 to 9 must not show the ad; the tenth answer, after the loop, is the first that
    // does.
    for (int answers = 1; answers < 10; answers++) {
      answerAndContinue(false);
      assertFalse(interstitial.isShowing());
    }
    answerAndContinue(false);
    assertTrue(interstitial.isShowing());
    assertTrue(screen.events().contains("interstitial_ad_mid_study_shown"));

    int requests = interstitial.getLoadAdCount();
    // Closing the ad requests exactly one new load, and the study screen stays in place.
    interstitial.deliverAdClosed();
    screen.settle();
    assertEquals(requests + 1, interstitial.getLoadAdCount());
    assertTrue(screen.screen() instanceof StudyFragment);
  }

  @Test
  public void sessionEndAdLeadsToThePremiumOfferWhenSwitchedOn() {
    screen.start();
    screen.tapLesson(0);
    InterstitialAd interstitial = InterstitialAd.getLatest(screen.activity());
    interstitial.deliverLoadedAd();
    answerFive();
    assertTrue(interstitial.isShowing());
    interstitial.deliverAdClosed();
    screen.settle();
    assertTrue(screen.screen() instanceof LessonsFragment);
    // The premium flag is still off, so closing the end-of-session ad shows no offer.
    assertNull(premiumDialog());

    screen.setRemote("studying_premium_ads", true);
    screen.tapLesson(1);
    // The new session made a new interstitial, so the latest one is fetched again.
    interstitial = InterstitialAd.getLatest(screen.activity());
    interstitial.deliverLoadedAd();
    answerFive();
    interstitial.deliverAdClosed();
    screen.settle();
    assertTrue(screen.screen() instanceof LessonsFragment);
    PremiumDialogBinding offer = premiumDialog();
    assertEquals(screen.activity().getString(R.string.premium_dialog_remove_ads_text),
        offer.text.getText().toString());
    assertEquals(screen.activity().getString(R.string.premium_dialog_button_no_price_text),
        offer.actionButton.getText().toString());

    screen.tap(offer.actionButton);
    assertTrue(screen.events().contains("premium_ad_buy_click"));
    // Tapping buy logs its event but leaves the same dialog showing; only the close icon dismisses
    // it.
    assertEquals(offer, premiumDialog());
    screen.tap(offer.closeIcon);
    assertNull(premiumDialog());
  }

  /** Three wrong answers and two right ones: the five answers after which an ad may end it. */
  private void answerFive() {
    for (int answer = 0; answer < 5; answer++) {
      // Answers 0, 1 and 2 are wrong (answer < 3), and answers 3 and 4 are right.
      answerAndContinue(answer >= 3);
    }
  }

  private void answerAndContinue(boolean right) {
    screen.answer(right);
    screen.tap(screen.card().continueButton);
  }

  /** The premium offer's binding while it shows, else null. */
  private PremiumDialogBinding premiumDialog() {
    PremiumDialogFragment fragment = (PremiumDialogFragment) screen.activity()
        .getSupportFragmentManager().findFragmentByTag("PREMIUM_DIALOG_TAG");
    // The fragment can exist while its dialog is missing or hidden; both cases count as no offer.
    Dialog dialog = fragment == null ? null : fragment.getDialog();
    if (dialog == null || !dialog.isShowing()) {
      return null;
    }
    // The binding sits on an inner view, not on the decor view itself, so the tree is searched.
    return find(dialog.getWindow().getDecorView());
  }

  /**
   * Depth-first search that returns the first premium binding in child order, or null when none is
   * found.
   */
  private static PremiumDialogBinding find(View view) {
    if (DataBindingUtil.getBinding(view) instanceof PremiumDialogBinding) {
      return DataBindingUtil.getBinding(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        PremiumDialogBinding found = find(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
