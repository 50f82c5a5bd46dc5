/*
 * Stand-in for Google Play Billing 3.x's Purchase, which is not available here. Only the stand-in
 * BillingClient makes these, for purchases a test approved (BillingClient.approveNextPurchaseForTest);
 * each is PURCHASED, has a fresh random token and starts unacknowledged. Instances are immutable:
 * acknowledging shows up in the Purchase objects later returned by queryPurchases.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    Purchase acknowledgedCopy() {
        return new Purchase(sku, purchaseToken, purchaseState, true);
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", purchaseToken=" + purchaseToken + ", purchaseState=" + purchaseState
                + ", acknowledged=" + acknowledged + "}";
    }

    /**
     * Only PURCHASED is defined here; the library's PurchaseState also has UNSPECIFIED_STATE (0)
     * and PENDING (2).
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        @Override
        public String toString() {
            return "PurchasesResult{" + billingResult + ", purchases=" + purchasesList + "}";
        }
    }
}
