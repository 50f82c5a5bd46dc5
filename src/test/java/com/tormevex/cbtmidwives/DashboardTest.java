/*
 * Exercises the signed-in dashboard's five tabs and the profile and settings screens behind them:
 * tab switching, profile edits, photo upload and logout. openTab signs in the seed user and builds
 * one DashboardActivity the first time a test calls it, then selects a tab and returns the
 * fragment in the frame container. Later type and click calls act on that same activity through
 * the dashboard field. Results are read back from Prefs, toasts and the intents the activity
 * starts.
 */
package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.tormevex.cbtmidwives.activity.DashboardActivity;
import com.tormevex.cbtmidwives.activity.Login2Activity;
import com.tormevex.cbtmidwives.fragment.HomeFragment;
import com.tormevex.cbtmidwives.fragment.LeaderBoardFragment;
import com.tormevex.cbtmidwives.fragment.ProfileFragment;
import com.tormevex.cbtmidwives.fragment.ReferFragment;
import com.tormevex.cbtmidwives.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Native graphics make Bitmap.createBitmap and compress produce real image data, which pickPhoto
 * needs to write a genuine PNG file and the upload test needs in order to find a JPEG on the
 * server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest extends AppTestBase {

    /**
     * Null until the first openTab in a test; JUnit makes a fresh instance for each test, so every
     * test starts with a new dashboard.
     */
    private DashboardActivity dashboard;

    private Fragment openTab(int position) {
        if (dashboard == null) {
            // Signing in before the build lets the dashboard open with the seed user's stored
            // details.
            signInSeedUser();
            dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        }
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
        // Fragment transactions run on the main looper, so without idling the container could
        // still hold the previous tab's fragment.
        idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Test
    public void tabsShowTheirScreens() {
        Class<?>[] screens = {HomeFragment.class, LeaderBoardFragment.class, ProfileFragment.class,
                ReferFragment.class, SettingFragment.class};
        // Walking from the last tab down makes every select a change of tab, including tab 0,
        // which is selected from the start and would only be reselected if it were visited first.
        for (int i = screens.length - 1; i >= 0; i--) {
            assertEquals(screens[i], openTab(i).getClass());
        }
    }

    @Test
    public void profileEditIsStoredFromTheReply() {
        Fragment profile = openTab(2);
        type(dashboard, R.id.edtMobile, "123");
        click(dashboard, R.id.txtUpdate);
        // A three-digit number fails the mobile check, and the toast appears at once, so no wait
        // is needed.
        assertEquals("Please Enter Proper Mobile Number", ShadowToast.getTextOfLatestToast());
        type(dashboard, R.id.edtName, "Demo Midwife RM");
        type(dashboard, R.id.edtMobile, "0799999999");
        type(dashboard, R.id.edtCountry, "Ireland");
        click(dashboard, R.id.txtUpdate);
        waitForToast("Profile updated successfully");
        assertEquals("Demo Midwife RM", Prefs.getString("Name", ""));
        assertEquals("0799999999", Prefs.getString("Mobile", ""));
        assertEquals("Ireland", Prefs.getString("Country", ""));
        // UserId keeps the seed user's "1", so the reply that set the other fields did not replace
        // the signed-in user.
        assertEquals("1", Prefs.getString("UserId", ""));
        assertTrue(profile.isAdded());
    }

    /** Taps the profile photo and picks a new 1600x1200 image from the chooser it opens. */
    private void pickPhoto() throws Exception {
        // With both permissions granted beforehand, the tap goes straight to the chooser rather
        // than to a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dashboard, R.id.cardProfile);
        idle();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A PNG saved at quality 100 is a lossless source, so a JPEG on the server can only
            // come from the app re-encoding it.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file comes back as the chooser's result data, the way a gallery pick delivers
        // it.
        shadowOf(dashboard).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void profileServerErrorsAreShown() throws Exception {
        openTab(2);
        serveOnly(500, "");
        type(dashboard, R.id.edtMobile, "0799999999");
        click(dashboard, R.id.txtUpdate);
        waitForServerError();
        pickPhoto();
        waitForServerError();
        // Even after both the update and the photo upload fail, the user stays signed in.
        assertEquals("1", Prefs.getString("UserId", ""));
    }

    @Test
    public void pickedPhotoIsCompressedAndUploaded() throws Exception {
        openTab(2);
        pickPhoto();
        waitForToast("Profile picture updated");
        String url = Prefs.getString("Profile", "");
        assertTrue(url, url.startsWith(service.baseUrl() + "uploads/"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = new byte[2];
            assertEquals(2, in.read(jpeg));
            // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the PNG was re-encoded
            // before upload.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        ImageView preview = dashboard.findViewById(R.id.imgProfile);
        assertTrue(preview.getDrawable() != null);
    }

    @Test
    public void logoutClearsTheUserOpensLoginAndClosesTheDashboard() {
        openTab(4);
        click(dashboard, R.id.llLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the logout start the login screen and finish the
        // dashboard before both are checked.
        idle();
        startedFrom(dashboard, Login2Activity.class);
        assertEquals("", Prefs.getString("UserId", ""));
        assertEquals("", Prefs.getString("Email", ""));
        assertTrue(dashboard.isFinishing());
    }
}
