/*
 * Stand-in for the Viva Wallet payment sample's OnPaymentCompletedListener, which is not available
 * here. The stand-in VivaWalletPayment calls onPaymentSuccess on the main thread, and only for a
 * payment a test approved.
 */
package com.example.vivawalletsample;

public interface OnPaymentCompletedListener {
    void onPaymentSuccess();
}
