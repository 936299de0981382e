// Stand-in for the Play Billing Library 1.x SkuDetailsParams (not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sku type and a copy of the list; unlike the library class, it offers no getters.
 */
public class SkuDetailsParams {
  private final String skuType;
  private final List<String> skusList;

  private SkuDetailsParams(String skuType, List<String> skusList) {
    this.skuType = skuType;
    this.skusList = skusList;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private String skuType;
    private List<String> skusList;

    private Builder() {
    }

    public Builder setSkusList(List<String> skusList) {
      this.skusList = new ArrayList<>(skusList);
      return this;
    }

    public Builder setType(String type) {
      this.skuType = type;
      return this;
    }

    public SkuDetailsParams build() {
      return new SkuDetailsParams(skuType, skusList);
    }
  }
}
