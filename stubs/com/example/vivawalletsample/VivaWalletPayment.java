/*
 * Stand-in for the Viva Wallet payment sample's VivaWalletPayment, which is not available here
 * (nor is the payment provider). initPaymentFlow shows nothing and answers "unpaid": the listener
 * is not called and the ProgressDialog is left exactly as the caller left it. Only a test can
 * change that: after approveNextPaymentForTest(), the next initPaymentFlow posts
 * listener.onPaymentSuccess() to the main thread and the hook resets. Every flow records the
 * amount it was handed, for lastAmountForTest().
 */
package com.example.vivawalletsample;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VivaWalletPayment {
    private static final AtomicBoolean approveNextPayment = new AtomicBoolean();
    private static volatile double lastAmount = Double.NaN;

    private VivaWalletPayment() {
    }

    public static void initPaymentFlow(FragmentManager fragmentManager, double amountInMinorUnits, String email,
                                       ArrayList<String> details, ProgressDialog dialog,
                                       final OnPaymentCompletedListener listener) {
        lastAmount = amountInMinorUnits;
        if (approveNextPayment.getAndSet(false)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPaymentSuccess();
                }
            });
        }
    }

    /** Test hook: the next initPaymentFlow succeeds (calls onPaymentSuccess). Resets once used. */
    public static void approveNextPaymentForTest() {
        approveNextPayment.set(true);
    }

    /**
     * Test hook: the amount (in minor units, e.g. pence) handed to the last initPaymentFlow in this
     * process, exactly as passed; Double.NaN if there was none yet.
     */
    public static double lastAmountForTest() {
        return lastAmount;
    }
}
