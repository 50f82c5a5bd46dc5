/*
 * Reads both extras once in onCreate, puts the title in the header and loads the URL in the
 * WebView. The back image and the system back both go through onBackPressed, which plays the
 * slide-back animation.
 */
package com.tormevex.cbtmidwives.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.BaseActivity;

/**
 * Shows the page at the "URL" extra under the "Title" extra (about, terms, privacy).
 */
public class AboutActivity extends BaseActivity {
    private ImageView imgBack;
    private TextView txtTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        imgBack = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        webView = findViewById(R.id.webView);

        // Concatenating with "" turns a missing extra into the text "null" rather than passing
        // null on; the same holds for the URL below.
        txtTitle.setText("" + getIntent().getStringExtra("Title"));
        // Links inside the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("" + getIntent().getStringExtra("URL"));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is set after super.onBackPressed has finished the activity, so it replaces the
        // default exit animation with the slide back.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
