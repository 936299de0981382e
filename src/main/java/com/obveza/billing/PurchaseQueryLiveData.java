package com.obveza.billing;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * Purchase status that asks the {@link BillingManager} to query the purchases again.
 */
public class PurchaseQueryLiveData extends MutableLiveData<Boolean> {

  @NonNull private final BillingManager manager;

  public PurchaseQueryLiveData(@NonNull BillingManager manager) {
    this.manager = Preconditions.checkNotNull(manager);
  }

  /**
   * Re-queries purchases each time the value gets its first active observer, so the status
   * refreshes when an observing screen becomes active again.
   */
  @Override
  protected void onActive() {
    manager.queryPurchases();
  }
}
