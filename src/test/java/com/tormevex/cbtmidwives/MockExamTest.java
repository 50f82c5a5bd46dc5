/*
 * Tests the mock exam list, whose prices come from the in-app billing store, the buy dialog a
 * locked exam opens, unpaid and approved purchases, and the promo code list. openList signs in and
 * waits for both catalogue rows. row, tap and buyFullExam build on it to reach a row's views, its
 * click target and the payment dialog. After a purchase, the lock is checked on a freshly opened
 * list, so it reflects what was stored rather than the screen that made the purchase.
 */
package com.tormevex.cbtmidwives;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tormevex.cbtmidwives.activity.MockExamActivity;
import com.tormevex.cbtmidwives.activity.QuizActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The mock exam list: store prices, buying (cancelled or approved) and promo codes. */
public class MockExamTest extends AppTestBase {

    /** Opens the exam list as the seed user and waits for both exams, priced by the store. */
    static MockExamActivity openList() {
        signInSeedUser();
        MockExamActivity list = Robolectric.buildActivity(MockExamActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvExam);
        // The adapter can appear before the store prices are in, so the wait also requires both
        // rows.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        return list;
    }

    /** Row i of the list: 0 the free practice test, 1 the full mock exam. */
    static View row(MockExamActivity list, int i) {
        return row((RecyclerView) list.findViewById(R.id.rvExam), i);
    }

    static void tap(MockExamActivity list, int i) {
        row(list, i).findViewById(R.id.rlMain).performClick();
    }

    /** Taps the locked full exam and Buy Now on the dialog it opens. */
    private static void buyFullExam(MockExamActivity list) {
        tap(list, 1);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The dialog repeats the store price shown on the row, £9.99.
        assertEquals("£9.99", text(pay.getWindow().getDecorView(), R.id.txtCurrency));
        pay.findViewById(R.id.cardBuy).performClick();
    }

    private static int lockVisibility(View row) {
        return row.findViewById(R.id.layoutPayment).getVisibility();
    }

    @Test
    public void listsTheCataloguesExamsWithStorePrices() {
        MockExamActivity list = openList();
        assertEquals("CBT Practice Test (Free)", text(row(list, 0), R.id.txtTitle));
        assertEquals("£0.00", text(row(list, 0), R.id.txtAmount));
        assertEquals(View.GONE, lockVisibility(row(list, 0)));
        assertEquals("CBT Full Mock Exam", text(row(list, 1), R.id.txtTitle));
        assertEquals("£9.99", text(row(list, 1), R.id.txtAmount));
        assertEquals(View.VISIBLE, lockVisibility(row(list, 1)));
    }

    @Test
    public void unpaidBuyLeavesTheExamLocked() {
        MockExamActivity list = openList();
        buyFullExam(list);
        // No approval was requested before this buy, and idling lets the billing callback run
        // before the outcome is checked.
        shadowOf(getMainLooper()).idle();
        // A freshly opened list proves the lock is still stored, not merely left showing on the
        // old screen.
        assertEquals(View.VISIBLE, lockVisibility(row(openList(), 1)));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void approvedPurchaseIsAcknowledgedUnlocksTheExamAndOpensItsQuiz() {
        MockExamActivity list = openList();
        // Called before buying, so this purchase comes back approved.
        BillingClient.approveNextPurchaseForTest();
        buyFullExam(list);
        waitForToast("Payment successful. CBT Full Mock Exam is unlocked");
        QuizActivity quiz = startedFrom(list, QuizActivity.class);
        View screen = quiz.getWindow().getDecorView();
        // The quiz loads its questions asynchronously, so the text of the first question is polled
        // for.
        waitFor(() -> text(screen, R.id.txtQuestion).startsWith("Primary postpartum haemorrhage"));
        assertEquals(View.GONE, lockVisibility(row(openList(), 1)));

        // Play refunds purchases that are not acknowledged.
        BillingClient store = BillingClient.newBuilder(app()).enablePendingPurchases()
                .setListener((result, purchases) -> { }).build();
        // A separate client asks the store what it now holds, and idling lets its connection
        // finish before the query.
        store.startConnection(new BillingClientStateListener() {
            @Override public void onBillingSetupFinished(BillingResult result) { }
            @Override public void onBillingServiceDisconnected() { }
        });
        shadowOf(getMainLooper()).idle();
        List<Purchase> owned = store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        // Exactly one purchase is owned, and it has been acknowledged.
        assertEquals(1, owned.size());
        assertTrue(owned.get(0).isAcknowledged());
    }

    @Test
    public void listServerErrorIsShown() throws Exception {
        signInSeedUser();
        serveOnly(500, "");
        Robolectric.buildActivity(MockExamActivity.class).setup();
        waitForServerError();
    }

    @Test
    public void promoCodeLinkListsTheAvailableCodes() {
        MockExamActivity list = openList();
        tap(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.promocode).performClick();
        RecyclerView codes = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewpromo);
        waitFor(() -> codes.getAdapter() != null);
        // layOut makes the RecyclerView create its child views, which getChildCount and getChildAt
        // need; the codes are expected in the order WELCOME10, then DEMO20.
        layOut(codes);
        assertEquals(2, codes.getChildCount());
        assertEquals("WELCOME10", text(codes.getChildAt(0), R.id.txt_promocode));
        assertEquals("DEMO20", text(codes.getChildAt(1), R.id.txt_promocode));
    }
}
