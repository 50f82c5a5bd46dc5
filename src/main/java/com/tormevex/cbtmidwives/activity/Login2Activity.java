/*
 * Login screen that checks the email and password, then sends them to the login service through
 * Retrofit along with the stored Firebase token, the platform "android" and a stored advertising
 * id. A successful reply saves the user's profile fields in Prefs, opens the dashboard and closes
 * this screen. Other replies and failures dismiss the loader dialog and show the message. On start
 * it fetches the Firebase token, stores it, and then, if none is stored yet, looks up the
 * advertising id in the background. A "Finish" broadcast from this app also closes the screen.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.LoginResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Login2Activity extends BaseActivity {
    /* Login Page */
    private TextView txtForgotpassword, txtLogin, txtsignup;
    private EditText edtEmail, edtPassword;
    /**
     * Loader shown during the login call; it is made non-cancelable, so only the callbacks can
     * dismiss it.
     */
    private Dialog dialog;
    private FinishReceiver finishReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login2);
        getWindow().setBackgroundDrawableResource(R.drawable.splashbg);
        Initialization();


    }

    public void Initialization() {
        finishReceiver = new FinishReceiver();
        // Not exported, so only this app's "Finish" broadcasts close the screen; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, finishReceiver, new IntentFilter("Finish"), ContextCompat.RECEIVER_NOT_EXPORTED);
        dialog = new Dialog(Login2Activity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        txtForgotpassword = findViewById(R.id.txtForgotpassword);
        txtLogin = findViewById(R.id.txtLogin);
        txtsignup = findViewById(R.id.txtsignup);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        // fetch the FCM token, then the advertising ID
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                // Until this succeeds the stored token is absent, and a login sent earlier carries
                // an empty fcm token.
                Prefs.putString(AppConstants.fcm_token, instanceIdResult.getToken());
                Log.v("fcm_token", instanceIdResult.getToken());
                // The advertising-id lookup is chained after the token succeeds, so a failed token
                // fetch does not start it from here.
                setUniqueIDTask();

            }
        });
        txtForgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login2Activity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
            }
        });
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkValidation();
            }
        });
        txtsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(Login2Activity.this, SignupActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
            }
        });

        // Accepts an insertion only if every character is in the ASCII range 0x00 to 0x7F and
        // otherwise drops the whole insertion; for example, "ab" is kept but a pasted "añb" is
        // rejected entirely.
        edtEmail.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[\\x00-\\x7F]+")) {
                    return source;
                }
                return "";
            }
        }
        });

    }

    /**
     * Checks run in order (empty email, invalid email, empty password, connectivity), and only the
     * first failure is reported and focused.
     */
    public void checkValidation() {
        if (edtEmail.getText().toString().trim().length() == 0) {
            showToast("Please Enter Email Address");
            // Asks the parent to focus the field and scroll it into view.
            edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
        } else if (edtEmail.getText().toString().trim().length() > 0) {
            if (!isEmailValid(edtEmail.getText().toString().trim())) {
                showToast("Email is Invalid");
                edtEmail.getParent().requestChildFocus(edtEmail, edtEmail);
            } else if (edtPassword.getText().toString().trim().length() == 0) {
                showToast("Please Enter Password");
                edtPassword.getParent().requestChildFocus(edtPassword, edtPassword);
            } else {
                if (isOnline(Login2Activity.this)) {
                    // Shown before the call, and every callback path dismisses it.
                    dialog.show();
                    CallService();
                } else {
                    showToast("Please Check Your Internet Connection.");

                }
            }
        }
    }


    public void CallService() {

        Log.v("XX", edtEmail.getText().toString() + "");

        // Email and password are trimmed; a token or unique id missing from Prefs is sent as an
        // empty string.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class).
                login(edtEmail.getText().toString().trim() + "", edtPassword.getText().toString().trim() + "",
                        Prefs.getString(AppConstants.fcm_token, "") + "", "android",
                        Prefs.getString("unique_id","") + "").enqueue(new Callback<LoginResp>() {
            @Override
            public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                // A reply with no body is passed to onFailure as an HttpException, so the dialog
                // is dismissed and the message shown the same way.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", response.body().getMessage() + "");
                    dialog.dismiss();
                    // Concatenating with "" turns a null field into the text "null" in Prefs.
                    Prefs.putString("Email", response.body().getResult().getEmail() + "");
                    Prefs.putString("Name", response.body().getResult().getAccountName() + "");
                    Prefs.putString("Mobile", response.body().getResult().getPhone() + "");
                    Prefs.putString("Education", response.body().getResult().getQualification() + "");
                    Prefs.putString("Country", response.body().getResult().getCountryName() + "");
                    Prefs.putString("Profile", response.body().getResult().getProfile() + "");
                    // Other screens read this value, for example IntroduceActivity uses it as
                    // user_id in its requests.
                    Prefs.putString("UserId", response.body().getResult().getId() + "");

                    startActivity(new Intent(Login2Activity.this, DashboardActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    // Finished so that pressing back on the dashboard does not return to the login
                    // screen.
                    finish();


                } else {
                    dialog.dismiss();
                    Log.v("XXX", response.body().getMessage() + "");
                    showToast(response.body().getMessage() + "");
                }


            }

            @Override
            public void onFailure(Call<LoginResp> call, Throwable t) {

                dialog.dismiss();
                Log.v("XXX", t.getMessage() + "");
                // A throwable without a message is shown as the text "null".
                showToast(t.getMessage() + "");


            }
        });


    }

    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets another screen close this login screen by sending a "Finish" broadcast.
            if (intent.getAction().equals("Finish")) {

                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
    public void  setUniqueIDTask(){
        // The lookup runs only while no unique_id is stored, so a saved id is never replaced.
        if (Prefs.getString("unique_id","").isEmpty()){
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    String token = null;
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        // Runs in doInBackground because the advertising-id lookup blocks and must
                        // not run on the main thread.
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                    // idInfo stays null when the lookup threw, so the result is null.
                    if (idInfo != null){
                        token = idInfo.getId();
                    }
                    Log.d("DEVICE_ID", "" + token);
                    return token;
                }

                @Override
                protected void onPostExecute(String token) {
                    Log.i("XX","DEVICE_ID Access token retrieved:" + token);
                    // Runs on the main thread and either stores the id or shows a toast that no id
                    // was found.
                    if (token != null){
                        Prefs.putString("unique_id", token);
                    }else {
                        Toast.makeText( Login2Activity.this,"Device ID not found",Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
        }
    }
}
