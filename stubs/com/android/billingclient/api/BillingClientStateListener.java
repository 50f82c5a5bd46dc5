/*
 * Stand-in for Google Play Billing 3.x's BillingClientStateListener, which is not available here.
 * The stand-in BillingClient calls onBillingSetupFinished(OK) on the main thread after
 * startConnection; it never disconnects.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
