/*
 * Lists the user's support threads and lets the user open a new one. Initialization wires the
 * views and loads the threads for the saved UserId through CallService. CallService shows the list
 * when the server returns entries and the ll_add_chat placeholder otherwise. Both
 * btn_message_start and imgMessage open MessageDialog, whose form feeds SubmitSupport, and a
 * successful submit reloads the list. The shared loader is shown before each request started from
 * Initialization or the form and dismissed in every callback path.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.NurseEducatorAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetSupportResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NurseEducatorActivity extends BaseActivity {
    private RecyclerView rvEducator;
    private LinearLayoutManager layoutManager;
    private NurseEducatorAdapter adapter;
    private ImageView imgBack;
    private Dialog dialog;
    /**
     * Placeholder shown instead of rvEducator when there are no threads or the request reports a
     * false status.
     */
    private LinearLayout ll_add_chat;
    /**
     * The placeholder's button; it opens the same form as imgMessage.
     */
    Button btn_message_start;
    private ImageView imgMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nurse_educator);
        Initialization();
    }

    public void Initialization() {
        dialog = new Dialog(NurseEducatorActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        imgBack = findViewById(R.id.imgBack);
        imgMessage = findViewById(R.id.imgMessage);
        rvEducator = findViewById(R.id.rvEducator);
        ll_add_chat = findViewById(R.id.ll_add_chat);
        btn_message_start = findViewById(R.id.btn_message_start);
        btn_message_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog();
            }
        });

        setupRecyclerView();

        imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loads once, on creation; returning from a thread does not reload the list.
        if (isOnline(NurseEducatorActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(NurseEducatorActivity.this);
        rvEducator.setHasFixedSize(true);
        rvEducator.setLayoutManager(layoutManager);
    }

    /**
     * Builds a new, non-cancelable form on each call, so only the close icon or a valid submit
     * dismisses it. Subject is checked before message, so with both empty only "Please Enter
     * Subject" appears.
     */
    public void MessageDialog() {
        final Dialog messageDialog = new Dialog(NurseEducatorActivity.this);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageDialog.setContentView(R.layout.message_dialog);
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        messageDialog.setCancelable(false);
        ImageView closebtn = messageDialog.findViewById(R.id.imgClose);
        final EditText edtMessage = messageDialog.findViewById(R.id.edtMessage);
        final EditText edtSubject = messageDialog.findViewById(R.id.edtSubject);
        TextView txtSubmit = messageDialog.findViewById(R.id.txtSubmit);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtSubject.getText().toString().trim().length() == 0) {
                    showToast("Please Enter Subject");
                } else if (edtMessage.getText().toString().trim().length() == 0) {
                    showToast("Please Enter Message");
                } else {
                    // The form closes right after the request is queued; its result is reported by
                    // toast, and the typed text is not kept.
                    dialog.show();
                    SubmitSupport("" + edtSubject.getText().toString().trim(), "" + edtMessage.getText().toString().trim());
                    messageDialog.dismiss();
                }
            }
        });
        messageDialog.show();
    }


    /**
     * A missing UserId preference sends an empty id. A null body goes to onFailure as an
     * HttpException, so errors are handled in one place.
     */
    public void CallService() {
        CBTMidWivesWebService cbtWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<GetSupportResp> supportCall = cbtWebService.getSupport(Prefs.getString("UserId", "") + "");
        supportCall.enqueue(new Callback<GetSupportResp>() {
            @Override
            public void onResponse(Call<GetSupportResp> call, Response<GetSupportResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    dialog.dismiss();
                    // A null or empty result counts as no threads; for example, a status-true
                    // reply with an empty list still shows the placeholder.
                    if (response.body().getResult() != null && response.body().getResult().size() >0) {
                        ll_add_chat.setVisibility(View.GONE);
                        rvEducator.setVisibility(View.VISIBLE);
                        adapter = new NurseEducatorAdapter(NurseEducatorActivity.this, response.body().getResult());
                        rvEducator.setAdapter(adapter);
                    } else {
                        ll_add_chat.setVisibility(View.VISIBLE);
                        rvEducator.setVisibility(View.GONE);
                    }
                } else {
                    // A false status also shows the placeholder, but unlike onFailure it shows no
                    // toast.
                    dialog.dismiss();
                    ll_add_chat.setVisibility(View.VISIBLE);
                    rvEducator.setVisibility(View.GONE);
                    Log.v("XXX", "" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<GetSupportResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    /**
     * The service takes the user id, then the message, then the subject, which is the reverse of
     * this method's order.
     */
    public void SubmitSupport(String subject, String message) {
        CBTMidWivesWebService cbtWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<ForgotPassResp> submitCall = cbtWebService.submitSupport(Prefs.getString("UserId", "") + "", message + "", subject + "");
        submitCall.enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    dialog.dismiss();
                    showToast("" + response.body().getMessage());
                    // The reload runs without reshowing the loader, since it was just dismissed
                    // above.
                    CallService();
                } else {
                    dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the closing transition uses these animations.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
