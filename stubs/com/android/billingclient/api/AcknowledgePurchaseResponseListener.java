/*
 * Stand-in for Google Play Billing 3.x's AcknowledgePurchaseResponseListener, which is not
 * available here. Called on the main thread with OK (purchase now acknowledged) or ITEM_NOT_OWNED.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
