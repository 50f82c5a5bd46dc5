/*
 * Stand-in for Google Play Billing 3.x's SkuDetailsResponseListener, which is not available here.
 * Called on the main thread with the catalogue entries that were asked for.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
