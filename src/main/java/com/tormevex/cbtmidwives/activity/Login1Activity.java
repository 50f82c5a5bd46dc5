/*
 * Shows the activity_login1 layout without a title bar and has no other behaviour.
 */
package com.tormevex.cbtmidwives.activity;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevex.cbtmidwives.R;

public class Login1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login1);

    }
}
