/*
 * Shows one support thread, chosen by the "SupportId" intent extra, and lets the user post replies
 * to it. Initialization builds the loader and an ASCII-only input filter, then loads the thread
 * with CallService. CallService rebuilds the list adapter from the server result and scrolls to
 * the last row. Sending goes through sendReply, which on success reruns CallService so the new
 * message appears once the server has stored it.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormevex.cbtmidwives.Helper.MyInboxChatListHelper;
import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.ChatAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.SubmitReplyResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SupportReplyResp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NurseChatActivity extends BaseActivity {
    private StickyListHeadersListView mListView;
    private ImageView imgSend;
    private EditText edtMsg;
    /**
     * The same list instance is passed to every ChatAdapter built in CallService.
     */
    private ArrayList<MyInboxChatListHelper> datachat = new ArrayList<>();
    private ChatAdapter mChatAdapter;
    private ImageView imgBack;
    private Dialog dialog;
    /**
     * Runs permissionUpdater; stopRepeatingTask removes its pending posts.
     */
    Handler handler_permission = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nurse_chat);
        Initialization();
        Log.v("XXX", "SupportId " + getIntent().getStringExtra("SupportId"));
    }

    public void Initialization() {
        dialog = new Dialog(NurseChatActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        mListView = findViewById(R.id.mListView);
        imgSend = findViewById(R.id.imgSend);
        edtMsg = findViewById(R.id.edtMsg);
        imgBack = findViewById(R.id.imgBack);
        edtMsg.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Accepts an insertion only if every character is in the 0x00-0x7F range; otherwise the
        // whole inserted chunk is dropped, so pasting "café" inserts nothing while "cafe" goes in.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive as an empty source, which would fail the one-or-more regex
                // below, so they are let through here.
                if (source.equals("")) { // for backspace
                    return source;
                }
                if (source.toString().matches("[\\x00-\\x7F]+")) {
                    return source;
                }
                return "";
            }
        };
        edtMsg.setFilters(new InputFilter[]{filter});
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is not sent, and the message that is sent is trimmed.
                if (edtMsg.getText().toString().trim().length() > 0) {
                    sendReply("" + edtMsg.getText().toString().trim());
                    // The field is cleared at once for quick feedback, and again when the server
                    // confirms in sendReply if it still holds the sent text.
                    edtMsg.setText("");
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load runs here, once, rather than in onResume; later reloads come only from
        // sendReply.
        if (isOnline(NurseChatActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }
    }

    void stopRepeatingTask() {
        handler_permission.removeCallbacks(permissionUpdater);
    }


    /**
     * Each run removes any pending copy of itself before posting again one second later, so at
     * most one is queued, and it repeats until stopRepeatingTask is called.
     */
    public Runnable permissionUpdater = new Runnable() {
        @Override
        public void run() {
            stopRepeatingTask();
            handler_permission.postDelayed(permissionUpdater, 1000);
        }
    };

    /**
     * One-shot: after nine seconds it shows a toast only if the device is offline, and nothing is
     * retried.
     */
    public void timerChatApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnline(NurseChatActivity.this)) {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        }, 9000);
    }

    /**
     * Posted to the list so the selection happens after the new adapter is laid out; it needs
     * mChatAdapter set, which CallService does before calling here.
     */
    private void scrollMyListViewToBottom() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListView.setSelection(mChatAdapter.getCount() - 1);
            }
        });
    }


    /**
     * A missing SupportId extra is sent as the text "null", since null + "" concatenates to that
     * string. Each success replaces the adapter instead of updating it.
     */
    public void CallService() {
        CBTMidWivesWebService cbtWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<SupportReplyResp> supporReplyCall = cbtWebService.getSupportReply(getIntent().getStringExtra("SupportId") + "");
        supporReplyCall.enqueue(new Callback<SupportReplyResp>() {
            @Override
            public void onResponse(Call<SupportReplyResp> call, Response<SupportReplyResp> response) {
                if (response.body() == null) {
                    // A null body is routed to onFailure as an HttpException, so the loader is
                    // dismissed and the error shown there.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    dialog.dismiss();
                    mChatAdapter = new ChatAdapter(NurseChatActivity.this, datachat, response.body().getResult());
                    mListView.setAdapter(mChatAdapter);
                    scrollMyListViewToBottom();


                } else {
                    dialog.dismiss();
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SupportReplyResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }
    /**
     * Neither shows nor dismisses the loader. On success it reloads the thread, and on failure it
     * only shows a toast without resending the message.
     */
    public void sendReply(String message) {
        CBTMidWivesWebService cbtWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<SubmitReplyResp> replyCall = cbtWebService.submitReply(getIntent().getStringExtra("SupportId") + "", message + "");
        replyCall.enqueue(new Callback<SubmitReplyResp>() {
            @Override
            public void onResponse(Call<SubmitReplyResp> call, Response<SubmitReplyResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    Log.v("XXX", "" + response.body().getMessage());
                    if (edtMsg.getText().toString().trim().equals(message)) {
                        edtMsg.setText("");
                    }
                    CallService();
                } else {
                    Log.v("XXX", "" + response.body().getMessage());
                    showToast("" + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<SubmitReplyResp> call, Throwable t) {
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
