/*
 * Tracks whether the premium and memory bar products are owned, and caches their localized prices,
 * using the Play Billing client. start() opens a connection. A successful setup queries SKU
 * details, which fill premiumPrice and memoryBarPrice, and current purchases, which must pass
 * isSignatureValid before they set premiumStatus or memoryBarStatus to true. Purchase flows and
 * SKU queries go through executeWhenReady, which runs them at once when connected or connects
 * first. Each status LiveData calls queryPurchases again when it gains an active observer, and
 * saveState and restoreState carry statuses and prices across a Bundle.
 */
package com.obveza.billing;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obveza.shared.analytics.Logger;
import com.obveza.shared.testlab.TestLabDetector;
import com.google.android.gms.common.internal.Preconditions;
import com.google.common.collect.ImmutableList;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Registered as the client's PurchasesUpdatedListener in the public constructor, so the results of
 * launched purchase flows arrive at onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

  private static final String TAG = "BillingManager";

  /**
   * Null until a purchase query or restoreState sets it; processPurchase only ever sets true, so
   * an absent purchase leaves the previous value in place.
   */
  private final MutableLiveData<Boolean> premiumStatus;
  private final MutableLiveData<Boolean> memoryBarStatus;

  /**
   * Passing this into PurchaseQueryLiveData lets each status call queryPurchases when it becomes
   * active.
   */
  private BillingManager() {
    premiumStatus = new PurchaseQueryLiveData(this);
    memoryBarStatus = new PurchaseQueryLiveData(this);
    connected = false;
  }

  /**
   * Builds the client but does not connect; call start() before relying on prices or statuses.
   */
  public BillingManager(@NonNull Context context) {
    this();

    this.billingClient =
        BillingClient.newBuilder(Preconditions.checkNotNull(context)).setListener(this).build();
    this.preferences = new TestLabDetector(context);
  }

  /**
   * Starts the connection and queries the purchases.
   */
  public BillingManager start() {
    connect();

    return this;
  }

  /**
   * Starts a connection without any action to run once connected.
   */
  private void connect() {
    startConnection(null);
  }

  /**
   * Start a connection to Google Play, and if successful, query for the SkuDetails and Purchases
   * already made. If not successful, mark the manager as disconnected. If a runnable is passed,
   * execute its code after the query is complete.
   *
   * @param onConnected An optional {@link Runnable} executed on a successful connection.
   */
  private void startConnection(@Nullable final Runnable onConnected) {
    // A later disconnect clears connected, so the next executeWhenReady call reconnects.
    this.billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(int responseCode) {
        BillingManager.this.onSetupFinished(responseCode, onConnected);
      }

      @Override
      public void onBillingServiceDisconnected() {
        connected = false;
      }
    });
  }

  /**
   * The pending action runs only after a successful setup; on failure it is dropped, not retried,
   * so a purchase launched while disconnected does nothing if setup fails.
   */
  private void onSetupFinished(int responseCode, @Nullable Runnable onConnected) {
    // 0 is the OK response code
    if (responseCode != 0) {
      Logger.logDebug(TAG, "Billing setup error code: " + responseCode);
      connected = false;
      return;
    }

    // connected must be true before querySkuDetails, which goes through executeWhenReady and would
    // otherwise start a second connection.
    this.connected = true;
    querySkuDetails();
    queryPurchases();

    if (onConnected != null) {
      // Runs after the SKU request has been sent and purchases processed, but the SKU response
      // itself may still be pending.
      onConnected.run();
    }
  }

  /**
   * Queries the details of the products on sale and stores their prices.
   */
  private void querySkuDetails() {
    executeWhenReady(
        new Runnable() {
          @Override
          public void run() {
            // Both SKUs go in one request; in Test Lab both getters return the same test SKU, so
            // the list holds it twice.
            final SkuDetailsParams params =
                SkuDetailsParams.newBuilder()
                    .setSkusList(ImmutableList.of(getPremiumSku(), getMemoryBarSku()))
                    .setType("inapp")
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
              @Override
              public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                BillingManager.this.onSkuDetailsResponse(responseCode, skuDetailsList);
              }
            });
          }
        });
  }

  private void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
    // On error the prices keep their previous values, which may be null or restored from a Bundle.
    if (responseCode != 0) {
      Logger.logDebug(TAG, "Sku details error code: " + responseCode);
      return;
    }

    for (SkuDetails skuDetails : skuDetailsList) {
      storeSkuPrice(skuDetails);
    }
  }

  private void storeSkuPrice(SkuDetails skuDetails) {
    String sku = skuDetails.getSku();

    // Two independent ifs rather than else-if: in Test Lab the one test SKU equals both getters,
    // so a single SkuDetails sets both prices.
    if (sku.equals(getPremiumSku())) {
      premiumPrice = skuDetails.getPrice();
    }

    if (sku.equals(getMemoryBarSku())) {
      memoryBarPrice = skuDetails.getPrice();
    }
  }

  /**
   * isTestLab() decides whether test SKUs are used and whether signature checks run.
   */
  private TestLabDetector preferences;
  private com.android.billingclient.api.BillingClient billingClient;

  /**
   * True only between a successful setup and a service disconnect; executeWhenReady and
   * restoreState read it.
   */
  private boolean connected;

  private String premiumPrice;

  /**
   * Writes only known values, so a status or price that is still null is absent from the Bundle
   * and stays unknown after restore.
   */
  public void saveState(@NonNull Bundle bundle) {
    if (premiumStatus.getValue() != null) {
      bundle.putBoolean("billing_manager_is_premium", isPremium());
    }

    if (memoryBarStatus.getValue() != null) {
      bundle.putBoolean("billing_manager_is_memory_bar_unlocked", isMemoryBarUnlocked());
    }

    if (premiumPrice != null) {
      bundle.putString("billing_manager_premium_price", premiumPrice);
    }

    if (memoryBarPrice != null) {
      bundle.putString("billing_manager_memory_bar_price", memoryBarPrice);
    }
  }

  public void restoreState(@NonNull Bundle bundle) {
    // Once a connection has succeeded, saved values are ignored so they cannot overwrite data
    // fetched from Play.
    if (connected) {
      return;
    }

    if (bundle.containsKey("billing_manager_is_premium")) {
      premiumStatus.setValue(bundle.getBoolean("billing_manager_is_premium"));
    }

    if (bundle.containsKey("billing_manager_is_memory_bar_unlocked")) {
      memoryBarStatus.setValue(bundle.getBoolean("billing_manager_is_memory_bar_unlocked"));
    }

    if (bundle.containsKey("billing_manager_premium_price")) {
      premiumPrice = bundle.getString("billing_manager_premium_price");
    }

    if (bundle.containsKey("billing_manager_memory_bar_price")) {
      memoryBarPrice = bundle.getString("billing_manager_memory_bar_price");
    }
  }

  /**
   * Queries the purchases already made and processes them.
   */
  void queryPurchases() {
    // Package-private so PurchaseQueryLiveData.onActive can call it; it calls the client directly
    // rather than through executeWhenReady.
    List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
    if (purchases == null) {
      return;
    }

    processPurchases(purchases);
  }

  private void processPurchases(@NonNull List<Purchase> purchases) {
    for (Purchase purchase : purchases) {
      processPurchase(purchase);
    }
  }

  private void processPurchase(@NonNull Purchase purchase) {
    // Purchases failing the check are skipped and unlock nothing.
    if (!isSignatureValid(purchase)) {
      Logger.logDebug(TAG, "Invalid signature: " + purchase.getSku());
      return;
    }

    String sku = purchase.getSku();

    // Any other SKU matches neither branch and is ignored; in Test Lab the test SKU matches both
    // and unlocks both features.
    if (sku.equals(getPremiumSku())) {
      premiumStatus.setValue(true);
    }

    if (sku.equals(getMemoryBarSku())) {
      memoryBarStatus.setValue(true);
    }
  }

  private boolean isSignatureValid(@NonNull final Purchase purchase) {
    // In Test Lab every purchase is accepted without verification.
    if (preferences.isTestLab()) {
      return true;
    }

    try {
      return verifyPurchase(purchase);
    } catch (NoSuchAlgorithmException exception) {
      // A missing algorithm is treated as an impossible state and crashes; key and signature
      // problems are logged and reject the purchase.
      throw new AssertionError(exception);
    } catch (InvalidKeySpecException exception) {
      Logger.logError(TAG, "Invalid key specification", exception);
      return false;
    } catch (SignatureException exception) {
      Logger.logError(TAG, "Signature error", exception);
      return false;
    } catch (InvalidKeyException exception) {
      Logger.logError(TAG, "Invalid key", exception);
      return false;
    }
  }

  private boolean verifyPurchase(@NonNull final Purchase purchase)
      throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
      InvalidKeySpecException {
    // Empty JSON or signature is rejected before any key parsing or decoding.
    if (purchase.getOriginalJson().isEmpty() || purchase.getSignature().isEmpty()) {
      Logger.logDebug(TAG, "Invalid signature: missing data");
      return false;
    }

    final Signature signature = buildSignature(purchase);

    byte[] signatureBytes = decodeBase64(purchase.getSignature());

    // True only when the Base64-decoded signature matches the original JSON under the embedded
    // public key.
    return signature.verify(signatureBytes);
  }

  @NonNull
  public LiveData<Boolean> getPremiumStatus() {
    return premiumStatus;
  }

  public boolean isPremium() {
    if (premiumStatus.getValue() == null) {
      return false;
    }

    return premiumStatus.getValue();
  }

  public boolean hasPremiumPrice() {
    return premiumPrice != null;
  }

  @Nullable
  public String getPremiumPrice() {
    return premiumPrice;
  }

  public void launchPremiumPurchase(@NonNull final Activity activity) {
    launchBillingFlow(activity, getPremiumSku());
  }

  private String memoryBarPrice;

  @NonNull
  public LiveData<Boolean> getMemoryBarStatus() {
    return memoryBarStatus;
  }

  public boolean isMemoryBarUnlocked() {
    if (memoryBarStatus.getValue() == null) {
      return false;
    }

    return memoryBarStatus.getValue();
  }

  public boolean hasMemoryBarPrice() {
    return memoryBarPrice != null;
  }

  @Nullable
  public String getMemoryBarPrice() {
    return memoryBarPrice;
  }

  public void launchMemoryBarPurchase(@NonNull final Activity activity) {
    launchBillingFlow(activity, getMemoryBarSku());
  }

  private void launchBillingFlow(@NonNull final Activity activity, @NonNull final String sku) {
    executeWhenReady(
        new Runnable() {
          @Override
          public void run() {
            final BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                    .setSku(sku)
                    .setType("inapp")
                    .build();

            // Only a non-zero launch code is logged here; the purchase outcome arrives later
            // through onPurchasesUpdated.
            final int responseCode = billingClient.launchBillingFlow(activity, purchaseParams);

            if (responseCode != 0) {
              Logger.logDebug(TAG, "Launching billing flow error code: " + responseCode);
            }
          }
        });
  }

  /**
   * While disconnected, each call starts its own connection attempt and its action runs only if
   * that setup succeeds.
   */
  private void executeWhenReady(@NonNull final Runnable action) {
    if (connected) {
      action.run();
      return;
    }

    startConnection(action);
  }

  @Override
  public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
    // 1 is the user cancelled response code
    if (responseCode == 1) {
      Logger.logInfo(TAG, "User cancelled billing.");
      return;
    }

    // Reached only for codes other than 0 and 1, since cancellation returns first with an info
    // log.
    if (responseCode != 0) {
      Logger.logDebug(TAG, "Purchase error code: " + responseCode);
      return;
    }

    if (purchases == null) {
      Logger.logInfo(TAG, "No purchases for user.");
      return;
    }

    processPurchases(purchases);
  }

  @NonNull
  private Signature buildSignature(@NonNull final Purchase purchase)
      throws InvalidKeyException, NoSuchAlgorithmException, SignatureException,
      InvalidKeySpecException {
    final Signature signature = Signature.getInstance("SHA1withRSA");

    // The key is decoded and parsed on every call; getBytes() encodes the JSON with the platform
    // default charset.
    signature.initVerify(loadPublicKey());
    signature.update(purchase.getOriginalJson().getBytes());

    return signature;
  }

  @NonNull
  private PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
    // encodedKey is parsed as Base64 of X.509-encoded RSA key bytes; a rejected key spec becomes
    // InvalidKeySpecException, which isSignatureValid turns into false.
    final byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
    final KeyFactory keyFactory = KeyFactory.getInstance("RSA");

    return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
  }

  @NonNull
  private byte[] decodeBase64(@NonNull final String str) {
    return Base64.decode(str, Base64.DEFAULT);
  }

  // In the test lab the static test product is used instead of the real ones
  @NonNull
  private String getPremiumSku() {
    return preferences.isTestLab() ? "android.test.purchased" : "premium";
  }

  /**
   * Same Test Lab switch as getPremiumSku, so in Test Lab both products share one SKU.
   */
  @NonNull
  private String getMemoryBarSku() {
    return preferences.isTestLab() ? "android.test.purchased" : "memory_bar";
  }

  // Public key used to verify the purchase signatures
  private static final String encodedKey
      = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApMgRuhWGV"
      + encodedKeyPart()
      + "o6zwAiCxl7aFLUdq8Y8HG/q28sEfjig8C3qES1nQHmXj3mg+OxzsXD3RCnDMQsTSfuWPtIaxbzV0u28McI"
      + "42YvJz6aic9Mh3idC7mXqiTET+hq678dpOFm76gK5cH8ZIKKJAJBwcpLHzSn93uk6iU49DLPWkbZUrzJt9Cw3wjO"
      + "L53hNwIDAQAB";

  /**
   * Its result is concatenated between the first and the remaining segments of encodedKey during
   * static initialisation; changing the order or content breaks key parsing.
   */
  private static String encodedKeyPart() {
    return "B26RNbUwsy5S/i/iBsS5pvu+L0aGxx4p4q9Iz+MGk0epLvf0H7htg/UBq8RjPYEsZxd4tNVOwbCSYvj8Z8ypDx9VBxYGbE7awzA7UPZ9y/ier7ds5RYpHYft++TWR0gfnlDJDM1+g7uhvWOVv9khrQBZNY/Su";
  }
}
