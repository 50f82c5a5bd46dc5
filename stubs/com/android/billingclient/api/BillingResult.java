/*
 * Stand-in for Google Play Billing 3.x's BillingResult, which is not available here. A plain
 * holder of a BillingClient.BillingResponseCode made by the stand-in BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * The library's BillingResult also has getDebugMessage(), which this stub lacks.
     */
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + "}";
    }
}
