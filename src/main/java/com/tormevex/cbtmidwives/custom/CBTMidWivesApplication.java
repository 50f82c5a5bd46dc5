package com.tormevex.cbtmidwives.custom;

import android.app.Application;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Sets up Prefs once for the process; every screen reads the stored user through it.
 */
public class CBTMidWivesApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Prefs call; Application.onCreate runs before any activity starts.
        Prefs.initPrefs(this);
    }
}
