// Stand-in for the Play Billing Library 1.x BillingClient (com.android.billingclient:billing),
// which is not served here. There is no Play Store behind it, so the user stays unpaid: the
// connection succeeds, there are no purchases and no product details, and launchBillingFlow
// refuses. Results of the asynchronous calls arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BillingClient {

  @Retention(RetentionPolicy.SOURCE)
  public @interface SkuType {
    String INAPP = "inapp";
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface BillingResponse {
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_UNAVAILABLE = 4;
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  public abstract void startConnection(BillingClientStateListener listener);

  public abstract Purchase.PurchasesResult queryPurchases(String skuType);

  public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

  public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

  public static final class Builder {
    private final Context context;
    private PurchasesUpdatedListener listener;

    private Builder(Context context) {
      this.context = context;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      if (listener == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      }
      return new UnpaidBillingClient();
    }
  }

  /** The client without a store: nothing is on sale and nothing was bought. */
  private static final class UnpaidBillingClient extends BillingClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    @Override
    public void startConnection(final BillingClientStateListener listener) {
      // Setup always reports OK here; the real client reports an error code when billing is
      // unavailable.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          ready = true;
          listener.onBillingSetupFinished(BillingResponse.OK);
        }
      });
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
      if (!ready) {
        return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
      }
      return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (!ready) {
            listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null);
          } else {
            // Always empty here; the real client returns details for the requested skus.
            listener.onSkuDetailsResponse(BillingResponse.OK, Collections.<SkuDetails>emptyList());
          }
        }
      });
    }

    /** No product is available for purchase, so the flow never opens. */
    @Override
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
      return ready ? BillingResponse.ITEM_UNAVAILABLE : BillingResponse.SERVICE_DISCONNECTED;
    }
  }
}
