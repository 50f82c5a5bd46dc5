/*
 * Registers a new account from a form and then opens the dashboard. Initialization binds the
 * views, limits the name, email and country fields to ASCII input and wires the buttons.
 * setSpinnerData then fills the qualification spinner, whose selection callback keeps the
 * qualification field current. Tapping register runs checkValidation, which stops at the first
 * failing rule and calls CallService only when every rule passes and the device is online. A
 * successful reply stores the returned profile in preferences, including the "UserId" that other
 * screens read, then starts the dashboard, broadcasts "Finish" and closes this screen.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.custom.AppConstants;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.RegisterResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SignupActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private Dialog dialog;
    private EditText edtName,edtMobile,edtEmail,edtPassword,edtCountry;
    private TextView txtRegister;
    private ImageView imgBack;
    Spinner spinner;
    /**
     * Text of the last spinner choice; it stays empty until onItemSelected fires, and
     * checkValidation treats empty as no qualification chosen.
     */
    String qualification = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);
        getWindow().setBackgroundDrawableResource(R.drawable.splashbg);
        Initialization();
        // setSpinnerData must run after Initialization, which finds the spinner and attaches the
        // listener, so the first selection already reaches onItemSelected.
        setSpinnerData();
    }

    public void Initialization() {
        dialog = new Dialog(SignupActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loader cannot be cancelled by the user, so every branch of the register callback
        // calls dismiss() on it.
        dialog.setCancelable(false);

        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        edtCountry = findViewById(R.id.edtCountry);
        txtRegister = findViewById(R.id.txtRegister);
        imgBack = findViewById(R.id.imgBack);
        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        // An edit is accepted only if every inserted character lies in 0x00–0x7F; otherwise the
        // whole inserted chunk is dropped. For example, pasting "Añna" inserts nothing, while
        // typing "Anna" passes.
        InputFilter emailFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source, as in a deletion, is returned unchanged so the edit goes
                // through.
                if(source.equals(""))
                    return source;

                if(source.toString().matches("[\\x00-\\x7F]+"))
                    return source;

                return "";
            }
        };
        edtEmail.setFilters(new InputFilter[]{emailFilter});

        // Same ASCII-only rule as emailFilter, applied to the name field.
        InputFilter nameFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals(""))
                    return source;

                if(source.toString().matches("[\\x00-\\x7F]+"))
                    return source;

                return "";
            }
        };
        edtName.setFilters(new InputFilter[]{nameFilter});


        // Same ASCII-only rule again, for the country field.
        InputFilter countryFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals(""))
                    return source;

                if(source.toString().matches("[\\x00-\\x7F]+"))
                    return source;

                return "";
            }
        };
        // setFilters replaces the field's whole filter array, so this filter is the only one
        // active on the country field.
        edtCountry.setFilters(new InputFilter[]{countryFilter});

        txtRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setSpinnerData() {
        // List order is the dropdown order, so position 0 is "Bsc" and position 1 is "Diploma".
        List<String> list = new ArrayList<String>();
        list.add("Bsc");
        list.add("Diploma");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the chosen item's text; for example, position 1 gives "Diploma", which
        // CallService sends as the qualification.
        qualification = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Checks run from top to bottom and only the first failure is reported; the failing field is
     * asked for focus through its parent.
     */
    public void checkValidation(){
        if (edtName.getText().toString().trim().length() == 0){
            showToast("Please Enter Name");
            edtName.getParent().requestChildFocus(edtName,edtName);
        }
        else if (edtMobile.getText().toString().trim().length()>0 && edtMobile.getText().toString().trim().length() != 10){
            showToast("Please Enter Proper Mobile Number");
            edtMobile.getParent().requestChildFocus(edtMobile,edtMobile);
        }
        else if (edtEmail.getText().toString().trim().length() == 0){
            showToast("Please Enter Email Address");
            edtEmail.getParent().requestChildFocus(edtEmail,edtEmail);
        }
        else if (edtEmail.getText().toString().trim().length() > 0 && !isEmailValid(edtEmail.getText().toString().trim())){
            showToast("Email is Invalid");
            edtEmail.getParent().requestChildFocus(edtEmail,edtEmail);
        }
        else if (edtPassword.getText().toString().trim().length() == 0){
            showToast("Please Enter Password");
            edtPassword.getParent().requestChildFocus(edtPassword,edtPassword);
        }
        else if (qualification.trim().length() == 0){
            showToast("Please Select Qualification");
        }
        else{
            if (isOnline(SignupActivity.this)){
                // The loader is shown before the call; every callback path dismisses it.
                dialog.show();
                CallService();
            }
            else{
                showToast("Please Check Your Internet Connection.");
            }
        }
    }

    public void CallService(){
        // Arguments are sent in this order: name, email, password, mobile, qualification, country,
        // stored FCM token, the platform "android" and the stored "unique_id". Missing preferences
        // and a blank mobile or country are sent as empty strings.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class).register(""+edtName.getText().toString().trim(),""+edtEmail.getText().toString().trim(),edtPassword.getText().toString().trim(),
                edtMobile.getText().toString().trim(),qualification.trim(),edtCountry.getText().toString().trim(),""+Prefs.getString(AppConstants.fcm_token,""),"android",
                Prefs.getString("unique_id","")).enqueue(new Callback<RegisterResp>() {
            @Override
            public void onResponse(Call<RegisterResp> call, Response<RegisterResp> response) {
                if (response.body() == null) {
                    // A null body goes through onFailure as an HttpException, so it shares the
                    // dismiss and toast path with network errors.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()){
                    Log.v("XXX",""+response.body().getMessage());
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());

                    // Profile fields from the reply are saved to preferences; SplashActivity
                    // checks "UserId" to skip login on later launches.
                    Prefs.putString("Email",""+response.body().getResult().getEmail());
                    Prefs.putString("Name",""+response.body().getResult().getAccountName());
                    Prefs.putString("Mobile",""+response.body().getResult().getPhone());
                    Prefs.putString("Education",""+response.body().getResult().getQualification());
                    Prefs.putString("Country",""+response.body().getResult().getCountryName());
                    Prefs.putString("Profile",""+response.body().getResult().getProfile());
                    Prefs.putString("UserId",""+response.body().getResult().getId());

                    startActivity(new Intent(SignupActivity.this,DashboardActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);

                    // After the dashboard starts, any receiver registered for the action "Finish"
                    // is notified.
                    Intent intent = new Intent();
                    intent.setAction("Finish");
                    sendBroadcast(intent);

                    finish();
                }
                else{
                    // A false status shows the server's message and leaves the form filled in for
                    // another try.
                    dialog.dismiss();
                    Log.v("XXX",""+response.body().getMessage());
                    showToast(""+response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RegisterResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                // The toast shows the throwable's message; for a wrapped HttpException that is the
                // HTTP status code and reason.
                showToast(""+t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide animation for leaving this screen with back.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
