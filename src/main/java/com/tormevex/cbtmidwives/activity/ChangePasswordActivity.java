/*
 * checkValidation gates the request. It requires an old password and a new password, requires the
 * new password and its confirmation to match after trimming, and then checks the connection; only
 * then does it show the loader and call CallService. CallService sends the stored user id with the
 * new and old passwords through Retrofit. Every reply path dismisses the loader. A reply with a
 * body shows its message and closes the screen only when status is true, and a reply without a
 * body is handled as a failure.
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

import com.pixplicity.easyprefs.library.Prefs;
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
 * Changes the stored user's password after the service checks the old one.
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private TextView txtSubmit;
    private ImageView imgBack;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_password);
        Initialization();
    }

    public void Initialization() {
        // The loader cannot be cancelled by the user, so it stays up until one of the callbacks
        // dismisses it.
        dialog = new Dialog(ChangePasswordActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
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
        if (edtOldPassword.getText().toString().trim().length() == 0) {
            showToast("Please Enter Old Password");
        } else if (edtNewPassword.getText().toString().trim().length() == 0) {
            showToast("Please Enter New Password");
        } else if (!edtNewPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            showToast("Passwords do not match");
        } else if (isOnline(ChangePasswordActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void CallService() {
        // Arguments go in the order user id, new password, old password; the service interface
        // decides which request field each one fills.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class)
                .changepassword(Prefs.getString("UserId", ""), edtNewPassword.getText().toString().trim(),
                        edtOldPassword.getText().toString().trim()).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                dialog.dismiss();
                // A reply with no body, such as an HTTP error status, is sent to onFailure as an
                // HttpException, so errors are shown in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                showToast("" + response.body().getMessage());
                // On a false status the screen stays open, so the user can correct the entries and
                // submit again.
                if (response.body().getStatus()) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                // The exception message is shown as it is; concatenating with "" turns a null
                // message into "null".
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the default exit animation with the slide back, after super has finished the
        // activity.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
