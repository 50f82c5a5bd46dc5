/*
 * Drives the sign-in, sign-up, forgot-password and change-password screens under Robolectric,
 * against the test web service that AppTestBase starts before each test. Each test types into
 * fields and clicks buttons. Checks done on the device are read from the latest toast at once.
 * Replies from the service come back on network threads, so those are awaited by looping the main
 * looper with waitFor or waitForToast. Values stored with Prefs carry the signed-in user, and the
 * tests read them to tell whether a login stored the profile.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtmidwives.activity.ChangePasswordActivity;
import com.tormevex.cbtmidwives.activity.DashboardActivity;
import com.tormevex.cbtmidwives.activity.ForgotPasswordActivity;
import com.tormevex.cbtmidwives.activity.Login2Activity;
import com.tormevex.cbtmidwives.activity.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * Builds and resumes a new login screen on each call, so no state from an earlier screen
     * carries over.
     */
    private static Login2Activity login() {
        return Robolectric.buildActivity(Login2Activity.class).setup().get();
    }

    @Test
    public void signUpThenSignInReachesDashboardWithTheStoredProfile() {
        Login2Activity login = login();
        click(login, R.id.txtsignup);
        SignupActivity signup = startedFrom(login, SignupActivity.class);
        type(signup, R.id.edtName, "Ada Okafor");
        type(signup, R.id.edtMobile, "0700123456");
        type(signup, R.id.edtEmail, "ada@midwives.test");
        type(signup, R.id.edtPassword, "s3cret");
        type(signup, R.id.edtCountry, "Nigeria");
        idle();
        click(signup, R.id.txtRegister);
        // The register reply arrives off the main thread, so the test loops until the screen
        // finishes instead of asserting right after the click.
        waitFor(() -> signup.isFinishing());
        startedFrom(signup, DashboardActivity.class);
        String userId = Prefs.getString("UserId", "");
        assertFalse(userId.isEmpty());
        // Education is never typed on the form, yet Bsc is stored, so the value comes from the
        // service reply.
        assertEquals("Bsc", Prefs.getString("Education", ""));

        // Clearing preferences drops the stored user, so the second half proves that login alone
        // restores the same id and profile fields.
        Prefs.clear();
        Login2Activity again = login();
        type(again, R.id.edtEmail, "ada@midwives.test");
        type(again, R.id.edtPassword, "s3cret");
        click(again, R.id.txtLogin);
        waitFor(() -> again.isFinishing());
        startedFrom(again, DashboardActivity.class);
        assertEquals(userId, Prefs.getString("UserId", ""));
        assertEquals("Ada Okafor", Prefs.getString("Name", ""));
        assertEquals("Nigeria", Prefs.getString("Country", ""));
        assertEquals("0700123456", Prefs.getString("Mobile", ""));
    }

    @Test
    public void signUpChecksTheFormAndATakenEmail() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        idle();
        click(signup, R.id.txtRegister);
        // Validation runs on the device before any request, so the toast is already there without
        // waiting.
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.edtName, "Demo");
        type(signup, R.id.edtMobile, "12345");
        click(signup, R.id.txtRegister);
        assertEquals("Please Enter Proper Mobile Number", ShadowToast.getTextOfLatestToast());
        // Clearing the mobile number lets the form reach the service, which shows that an empty
        // number passes where the five-digit one did not.
        type(signup, R.id.edtMobile, "");
        type(signup, R.id.edtEmail, "demo@midwives.test");
        type(signup, R.id.edtPassword, "x");
        click(signup, R.id.txtRegister);
        // This toast comes from the service, so it must be awaited; the seeded account already
        // uses this email.
        waitForToast("This email is already registered");
        assertFalse(signup.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        Login2Activity login = login();
        type(login, R.id.edtEmail, "demo@midwives.test");
        type(login, R.id.edtPassword, "wrong");
        click(login, R.id.txtLogin);
        waitForToast("Incorrect password");
        assertFalse(login.isFinishing());
        // A failed login writes nothing, so UserId still reads as the empty default.
        assertEquals("", Prefs.getString("UserId", ""));
    }

    @Test
    public void emptyOrInvalidEmailIsRefusedBeforeAnyRequest() {
        Login2Activity login = login();
        type(login, R.id.edtPassword, "password123");
        click(login, R.id.txtLogin);
        assertEquals("Please Enter Email Address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtEmail, "demo@");
        click(login, R.id.txtLogin);
        assertEquals("Email is Invalid", ShadowToast.getTextOfLatestToast());
        // No loader is showing and no screen was started, so the invalid email stopped the flow
        // before any request was made.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader == null || !loader.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverErrorsAreShownAndTheFormsStayOpen() throws Exception {
        signInSeedUser();
        Login2Activity login = login();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // From here on, every request to any path gets HTTP 500 with no body, so each screen takes
        // its error path.
        serveOnly(500, "");
        type(login, R.id.edtEmail, "demo@midwives.test");
        type(login, R.id.edtPassword, "password123");
        click(login, R.id.txtLogin);
        // waitForServerError also resets the toast, so the next wait cannot be met by the toast
        // this screen left behind.
        waitForServerError();
        type(signup, R.id.edtName, "Ada Okafor");
        type(signup, R.id.edtEmail, "ada@midwives.test");
        type(signup, R.id.edtPassword, "s3cret");
        click(signup, R.id.txtRegister);
        waitForServerError();
        type(forgot, R.id.edtEmail, "demo@midwives.test");
        click(forgot, R.id.txtSubmit);
        waitForServerError();
        type(change, R.id.edtOldPassword, "password123");
        type(change, R.id.edtNewPassword, "newpass1");
        type(change, R.id.edtConfirmPassword, "newpass1");
        click(change, R.id.txtSubmit);
        waitForServerError();
        // All four forms stay open after the error.
        assertFalse(login.isFinishing() || signup.isFinishing() || forgot.isFinishing() || change.isFinishing());
    }

    @Test
    public void forgotPasswordForAKnownAndAnUnknownEmail() {
        Login2Activity login = login();
        click(login, R.id.txtForgotpassword);
        ForgotPasswordActivity forgot = startedFrom(login, ForgotPasswordActivity.class);
        type(forgot, R.id.edtEmail, "nobody@midwives.test");
        click(forgot, R.id.txtSubmit);
        // An unknown email gets the service message, and the screen stays open for another try.
        waitForToast("No account found for this email");
        assertFalse(forgot.isFinishing());
        type(forgot, R.id.edtEmail, "demo@midwives.test");
        click(forgot, R.id.txtSubmit);
        waitFor(forgot::isFinishing);
        // The toast is read after the finish without waiting, because the looper already ran while
        // waitFor polled.
        assertEquals("Password reset instructions have been sent to demo@midwives.test", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        signInSeedUser();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.edtOldPassword, "guess");
        type(change, R.id.edtNewPassword, "newpass1");
        type(change, R.id.edtConfirmPassword, "newpass2");
        click(change, R.id.txtSubmit);
        // The mismatch is caught on the device, so no request is made and the toast is there at
        // once.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edtConfirmPassword, "newpass1");
        click(change, R.id.txtSubmit);
        // The matching new passwords pass the device check, so this rejection comes from the
        // service.
        waitForToast("Old password is incorrect");
        assertFalse(change.isFinishing());
        type(change, R.id.edtOldPassword, "password123");
        click(change, R.id.txtSubmit);
        waitFor(change::isFinishing);

        // Logging in with the new password proves the change took effect on the service.
        Login2Activity login = login();
        type(login, R.id.edtEmail, "demo@midwives.test");
        type(login, R.id.edtPassword, "newpass1");
        click(login, R.id.txtLogin);
        waitFor(login::isFinishing);
    }
}
