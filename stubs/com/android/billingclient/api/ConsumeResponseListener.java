/*
 * Stand-in for Google Play Billing 3.x's ConsumeResponseListener, which is not available here.
 * Called on the main thread with OK (purchase removed) or ITEM_NOT_OWNED, and the token asked for.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
