// Stand-in for the Play Billing Library 1.x Purchase (not served here): a purchase as the store
// reports it, its JSON data and the store's signature of that data.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
  private final String originalJson;
  private final String signature;
  private final JSONObject parsedJson;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    this.originalJson = jsonPurchaseInfo;
    this.signature = signature;
    this.parsedJson = new JSONObject(jsonPurchaseInfo);
  }

  public String getSku() {
    return parsedJson.optString("productId");
  }

  public String getOriginalJson() {
    return originalJson;
  }

  public String getSignature() {
    return signature;
  }

  public static class PurchasesResult {
    /**
     * Kept, but unlike the library there is no getResponseCode().
     */
    private final int responseCode;
    private final List<Purchase> purchaseList;

    PurchasesResult(int responseCode, List<Purchase> purchasesList) {
      this.responseCode = responseCode;
      this.purchaseList = purchasesList;
    }

    /** Null when the client is not connected. */
    public List<Purchase> getPurchasesList() {
      return purchaseList;
    }
  }
}
