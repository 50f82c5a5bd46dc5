/*
 * checkValidation checks, in order, for an empty email, then the email format, then the
 * connection; only then does it show the loader and call CallService. CallService posts the
 * trimmed email through the Retrofit service. Each reply dismisses the loader and shows the
 * server's message, and the screen finishes when status is true. A reply without a body becomes an
 * HttpException and is handled as a failure, whose message is shown.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Asks the service to reset the password of the entered email; shows its message and closes on
 * success.
 */
public class ForgotPasswordActivity extends BaseActivity {
    private EditText edtEmail;
    private TextView txtSubmit;
    private ImageView imgBack;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);
        // The splash drawable is set as the window background behind the layout.
        getWindow().setBackgroundDrawableResource(R.drawable.splashbg);
        Initialization();
    }

    public void Initialization() {
        // The loader is transparent and cannot be cancelled by the user; every callback path
        // dismisses it.
        dialog = new Dialog(ForgotPasswordActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        edtEmail = findViewById(R.id.edtEmail);
        txtSubmit = findViewById(R.id.txtSubmit);
        imgBack = findViewById(R.id.imgBack);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void checkValidation() {
        if (edtEmail.getText().toString().trim().length() == 0) {
            showToast("Please Enter Email Address");
        } else if (!isEmailValid(edtEmail.getText().toString().trim())) {
            showToast("Email is Invalid");
        } else if (isOnline(ForgotPasswordActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void CallService() {
        RetrofitClientInstance.createService(CBTMidWivesWebService.class)
                .forgotPassword(edtEmail.getText().toString().trim()).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                dialog.dismiss();
                // A reply without a body is passed to onFailure as an HttpException built from
                // that reply.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                showToast("" + response.body().getMessage());
                if (response.body().getStatus()) {
                    // On a false status the screen stays open, so the address can be corrected and
                    // sent again.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                // Concatenating with "" shows the text "null" when the exception has no message.
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with the slide back, after super has finished the
        // activity.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
