/*
 * Tests booking an in-person course: the fee-plus-extras total, company code discounts, form
 * validation, and payment through VivaWalletPayment before submission. openBooking builds the
 * screen, keeps the loading dialog it shows first, and waits until the three-entry course spinner
 * is filled and that dialog has gone. Later steps use the same dialog to tell when a request is in
 * flight. Totals are read as text from txtTotalPayable, and the amount given to the payment is
 * read with lastAmountForTest.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

import com.example.vivawalletsample.VivaWalletPayment;
import com.tormevex.cbtmidwives.activity.PersonCoursesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Booking an in-person course: fees, company codes, validation, payment and submission. */
public class PersonCoursesTest extends AppTestBase {
    private PersonCoursesActivity booking;
    /**
     * The dialog shown during the first load; it shows again for a code check or a booking
     * submission, so its visibility tracks those requests.
     */
    private Dialog loader;

    @Before
    public void openBooking() {
        signInSeedUser();
        booking = Robolectric.buildActivity(PersonCoursesActivity.class).setup().get();
        loader = ShadowDialog.getLatestDialog();
        Spinner courses = booking.findViewById(R.id.spinner);
        waitFor(() -> courses.getAdapter() != null && !loader.isShowing());
        // Position 0 is the no-course entry, which incompleteBookingIsRefused selects to get the
        // course error.
        assertEquals(3, courses.getAdapter().getCount());
    }

    @Test
    public void totalIsTheCourseFeePlusExtras() {
        selectCourse(1);
        assertEquals("Fee 450.00", text(booking.getWindow().getDecorView(), R.id.txtCourseFee));
        assertEquals("Total Payable £450.00", total());
        click(booking, R.id.rdbtnSharedYes);
        click(booking, R.id.rdbtnMealYes);
        // Shared room and meal add 31.95 to the 450.00 fee.
        assertEquals("Total Payable £481.95", total());
        selectCourse(2);
        // The extras carry over to the new course: 281.95 less 31.95 leaves a 250.00 fee for
        // course 2.
        assertEquals("Total Payable £281.95", total());
    }

    @Test
    public void badCompanyCodeLeavesThePriceAndAGoodOneDiscountsIt() {
        selectCourse(1);
        applyCode("NOSUCHCODE");
        assertEquals("Total Payable £450.00", total());
        assertEquals("Apply", text(booking.getWindow().getDecorView(), R.id.txtApply));

        applyCode("TRUST10");
        assertEquals("Applied", text(booking.getWindow().getDecorView(), R.id.txtApply));
        // TRUST10 takes 10% off, so 450.00 becomes 405.00.
        assertEquals("Total Payable £405.00", total());
        click(booking, R.id.rdbtnSharedYes);
        // The discount covers extras too: the 27.00 shared room (481.95 less 454.95) adds 24.30,
        // giving 429.30.
        assertEquals("Total Payable £429.30", total());
    }

    @Test
    public void incompleteBookingIsRefused() {
        click(booking, R.id.txtSubmit);
        // The checks stop at the first failure, so an empty form reports the first name.
        assertEquals("Please Enter First Name", ShadowToast.getTextOfLatestToast());
        fillValidBooking();
        type(booking, R.id.edtEmail, "amara@example");
        click(booking, R.id.txtSubmit);
        assertEquals("Please Enter Proper Email Address", ShadowToast.getTextOfLatestToast());
        type(booking, R.id.edtEmail, "amara@example.org");
        selectCourse(0);
        click(booking, R.id.txtSubmit);
        assertEquals("Please Select Course", ShadowToast.getTextOfLatestToast());
        selectCourse(1);
        // fillValidBooking ticked the terms box, so this click unticks it.
        click(booking, R.id.checkbox);
        click(booking, R.id.txtSubmit);
        assertEquals("Please Check Terms of Use", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingIsSubmittedOnlyOncePaidWithTheTotalInPence() {
        fillValidBooking();
        click(booking, R.id.rdbtnMealYes);
        assertEquals("Total Payable £454.95", total());

        click(booking, R.id.txtSubmit);
        // £454.95 is handed to the payment as 45495 pence, even though this payment is not
        // approved.
        assertEquals(45495.0, VivaWalletPayment.lastAmountForTest(), 1e-6);
        idle();
        // The loader stays hidden, so no booking request went out for the unpaid attempt.
        assertFalse("unpaid: nothing is submitted", loader.isShowing());
        assertFalse(booking.isFinishing());

        VivaWalletPayment.approveNextPaymentForTest();
        click(booking, R.id.txtSubmit);
        waitForToast("Payment received, your course is booked");
        assertTrue(booking.isFinishing());
        assertEquals(45495.0, VivaWalletPayment.lastAmountForTest(), 1e-6);
    }

    @Test
    public void bookingRefusedAfterPaymentIsShown() throws Exception {
        fillValidBooking();
        // A 200 reply with status false counts as a refusal, and its message is shown.
        serveOnly(200, "{\"status\": false, \"message\": \"This course is full\"}");
        VivaWalletPayment.approveNextPaymentForTest();
        click(booking, R.id.txtSubmit);
        waitForToast("This course is full");
        assertFalse(booking.isFinishing());
    }

    @Test
    public void decimalCommaTotalIsPaidInPence() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            fillValidBooking();
            assertEquals("Total Payable £450,00", total());
            click(booking, R.id.txtSubmit);
            // The total shown with a decimal comma still converts to 45000 pence.
            assertEquals(45000.0, VivaWalletPayment.lastAmountForTest(), 1e-6);
        } finally {
            Locale.setDefault(before);
        }
    }

    private void fillValidBooking() {
        type(booking, R.id.edtFirstName, "Amara");
        type(booking, R.id.edtLastName, "Okafor");
        type(booking, R.id.edtPhoneNumber, "07700900456");
        type(booking, R.id.edtEmail, "amara@example.org");
        selectCourse(1);
        click(booking, R.id.rdbtnupcomingNo);
        click(booking, R.id.rdbtnexamNo);
        click(booking, R.id.checkbox);
    }

    private void selectCourse(int position) {
        ((Spinner) booking.findViewById(R.id.spinner)).setSelection(position);
        // Idling lets the spinner's selection callback recompute the fee and total.
        idle();
    }

    private void applyCode(String code) {
        type(booking, R.id.edtCode, code);
        click(booking, R.id.txtApply);
        // The loader shows as soon as Apply is tapped, so waiting for it to hide means the code
        // reply has been handled.
        assertTrue(loader.isShowing());
        waitFor(() -> !loader.isShowing());
    }

    private String total() {
        return text(booking.getWindow().getDecorView(), R.id.txtTotalPayable);
    }
}
