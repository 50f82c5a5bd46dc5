package com.tormevex.cbtmidwives;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tormevex.cbtmidwives.activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Refer a friend, on the dashboard's "Refer" tab. */
public class ReferTest extends AppTestBase {

    @Test
    public void serverButtonSubmitsTheReferralAndClearsTheForm() {
        DashboardActivity dashboard = openReferTab();
        RecyclerView buttons = dashboard.findViewById(R.id.rvExperience);
        waitFor(() -> buttons.getAdapter() != null);
        assertEquals(3, buttons.getAdapter().getItemCount());
        View voucher = row(buttons, 1);
        assertEquals("Shopping voucher", text(voucher, R.id.txtName));

        fill(dashboard, "Grace Adeyemi", "07700900123", "grace@example.org");
        voucher.performClick();
        waitForToast("Thank you! Your referral has been sent");
        assertEquals("", text(dashboard.getWindow().getDecorView(), R.id.edtName));
    }

    @Test
    public void missingNameOrBadEmailIsRefusedAndKeepsTheForm() {
        DashboardActivity dashboard = openReferTab();
        fill(dashboard, "", "07700900123", "");
        click(dashboard, R.id.txtCash);
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());

        fill(dashboard, "Grace Adeyemi", "07700900123", "grace@example");
        click(dashboard, R.id.txtPrize);
        assertEquals("Please enter valid Customer Email", ShadowToast.getTextOfLatestToast());
        assertEquals("Grace Adeyemi", text(dashboard.getWindow().getDecorView(), R.id.edtName));
    }

    private static DashboardActivity openReferTab() {
        signInSeedUser();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(3).select();
        waitFor(() -> dashboard.findViewById(R.id.edtName) != null);
        return dashboard;
    }

    private static void fill(DashboardActivity dashboard, String name, String mobile, String email) {
        type(dashboard, R.id.edtName, name);
        type(dashboard, R.id.edtMobile, mobile);
        type(dashboard, R.id.edtEmail, email);
    }
}
