/*
 * Shows a full-screen splash for 3000 ms, then routes by the stored "UserId": with none it opens
 * Login2Activity, otherwise DashboardActivity. It finishes itself in either case, so back does not
 * return here.
 */
package com.tormevex.cbtmidwives.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.tormevex.cbtmidwives.R;
import com.pixplicity.easyprefs.library.Prefs;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Firebase is initialized before the delayed hand-off to the next screen.
        FirebaseApp.initializeApp(this);

        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // run() executes on the UI thread where starting activities is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only an empty id leads to login; SignupActivity stores the id after a successful
                // registration.
                if(Prefs.getString("UserId","").length()==0){
                    startActivity(new Intent(SplashActivity.this, Login2Activity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    finish();
                }
                else{

                    startActivity(new Intent(SplashActivity.this,DashboardActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    finish();
                }
            }
        },3000);
    }
}
