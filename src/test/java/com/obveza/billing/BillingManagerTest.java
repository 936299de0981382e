/*
 * Starts a BillingManager on the Robolectric application and asks it to launch the premium
 * purchase, with no billing service answering. It then checks that the manager reports no premium,
 * no memory-bar unlock and no prices. Next it feeds onPurchasesUpdated an OK response for each
 * product, each carrying a signature the manager is expected to refuse, and checks that neither
 * state changes.
 */
package com.obveza.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

  @Test
  public void staysUnpaidAndRejectsAnUnverifiedPurchase() throws Exception {
    BillingManager manager = new BillingManager(RuntimeEnvironment.getApplication()).start();
    // Idling the main looper runs whatever start posted before the launch and the flag checks.
    shadowOf(Looper.getMainLooper()).idle();
    manager.launchPremiumPurchase(Robolectric.buildActivity(Activity.class).setup().get());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(manager.isPremium());
    assertFalse(manager.isMemoryBarUnlocked());
    assertFalse(manager.hasPremiumPrice());
    assertFalse(manager.hasMemoryBarPrice());

    // This is a well-formed Base64 string of 256 bytes with no line breaks, and both purchases
    // below carry it.
    String forged = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
    manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(
        new Purchase("{\"productId\":\"premium\"}", forged)));
    manager.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(
        new Purchase("{\"productId\":\"memory_bar\"}", forged)));
    assertFalse(manager.isPremium());
    // Null rather than false means the rejected memory-bar purchase posted no status to this
    // LiveData at all.
    assertNull(manager.getMemoryBarStatus().getValue());
  }
}
