/*
 * Initialization registers the logout receiver, connects tab selection to loadFragment and shows
 * the home tab at once. Each tab change builds a new fragment and replaces the container's
 * contents, so a fragment's state is not kept when the user moves between tabs. The receiver
 * registered in Initialization is unregistered in onDestroy. A "Logout" broadcast from inside the
 * app finishes this screen.
 */
package com.tormevex.cbtmidwives.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.fragment.HomeFragment;
import com.tormevex.cbtmidwives.fragment.LeaderBoardFragment;
import com.tormevex.cbtmidwives.fragment.ProfileFragment;
import com.tormevex.cbtmidwives.fragment.ReferFragment;
import com.tormevex.cbtmidwives.fragment.SettingFragment;

/**
 * Home screen after sign-in: tabs for Home, Leaderboard, Profile, Refer and Settings. It closes on
 * the "Logout" broadcast that SettingFragment sends.
 */
public class DashboardActivity extends BaseActivity {
    private TabLayout tabLayout;
    private LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard);
        Initialization();
    }

    public void Initialization() {
        logoutReceiver = new LogoutReceiver();
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, logoutReceiver, new IntentFilter("Logout"), ContextCompat.RECEIVER_NOT_EXPORTED);
        tabLayout = findViewById(R.id.tabLayout);
        // Only a change of selection loads a fragment; tapping the current tab again leaves it as
        // it is.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener reacts only to later changes, so the first tab's fragment is loaded
        // directly here.
        loadFragment(0);
    }

    /**
     * Tab positions follow the layout: Home, Leaderboard, Profile, Refer, Settings.
     */
    public void loadFragment(int position) {
        Fragment fragment;
        // Any position outside 1 to 4, including 0, falls through to the home fragment.
        switch (position) {
            case 1:
                fragment = new LeaderBoardFragment(this);
                break;
            case 2:
                fragment = new ProfileFragment(this);
                break;
            case 3:
                fragment = new ReferFragment();
                break;
            case 4:
                fragment = new SettingFragment(this);
                break;
            default:
                fragment = new HomeFragment(this);
        }
        // replace removes whatever fragment the container held. commit schedules the change rather
        // than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameContainer, fragment).commit();
    }

    private final class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing here takes the dashboard off the back stack after logout.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in Initialization. Without it, the receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(logoutReceiver);
    }
}
