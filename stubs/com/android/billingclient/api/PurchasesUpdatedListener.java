/*
 * Stand-in for Google Play Billing 3.x's PurchasesUpdatedListener, which is not available here.
 * The stand-in BillingClient calls it on the main thread when a purchase flow ends: with
 * (USER_CANCELED, null) unless a test approved the purchase, then with (OK, [the new purchase]).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
