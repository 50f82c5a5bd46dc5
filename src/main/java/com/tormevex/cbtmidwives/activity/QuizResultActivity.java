/*
 * Shows the result of a finished quiz for the stored user and lets the user reset that quiz.
 * Initialization builds a loader dialog the user cannot cancel, binds the views and gives both
 * lists a vertical layout manager. When the device is online it then calls getQuizResult, whose
 * callback fills the summary texts and the two lists. The reset button runs ResetQuiz, which on
 * success broadcasts "EndQuiz" and closes the screen. Both requests are keyed by the "UserId"
 * preference and the static MockExamActivity.ResetQuizId, so both must hold values before this
 * screen opens.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.QuizResultAdapter;
import com.tormevex.cbtmidwives.adapter.QuizResultSubSectionAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetResultResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class QuizResultActivity extends BaseActivity {
    /**
     * Loader overlay shown while a request runs; every callback path below calls dismiss() on it.
     */
    private Dialog dialog;
    private ImageView imgBack,imgReset;
    private TextView txtTotalque,txtCorrectAns,txtTitle;
    RecyclerView rvResult,rvResultSubSection;
    QuizResultAdapter adapter;
    QuizResultSubSectionAdapter quizResultSubSectionAdapter;
    private LinearLayoutManager layoutManager;
    private TextView txtTotalQuestions2,txtCorrectAns2,txtPercent2,txtOverall,txtOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz_result);
        // Initialization must come after setContentView, because it looks up every view by id in
        // that layout.
        Initialization();
    }

    public void Initialization() {
        dialog = new Dialog(QuizResultActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the loader cannot be cancelled, the back key cannot hide it mid-request; only an
        // explicit dismiss() removes it.
        dialog.setCancelable(false);

        imgBack = findViewById(R.id.imgBack);
        imgReset = findViewById(R.id.imgReset);
        txtTitle = findViewById(R.id.txtTitle);
        txtTotalque = findViewById(R.id.txtTotalque);
        txtCorrectAns = findViewById(R.id.txtCorrectAns);
        txtPercent2 = findViewById(R.id.txtPercent2);
        txtCorrectAns2 = findViewById(R.id.txtCorrectAns2);
        txtTotalQuestions2 = findViewById(R.id.txtTotalQuestions2);
        txtOverall = findViewById(R.id.txtOverall);
        txtOther = findViewById(R.id.txtOther);

        rvResult = findViewById(R.id.rvResult);
        rvResultSubSection = findViewById(R.id.rvResultSubSection);

        // setupRecyclerView calls methods on both RecyclerViews, so it must run after they are
        // found above.
        setupRecyclerView();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown before the request, which blocks further taps until the
                // callback dismisses it.
                if(isOnline(QuizResultActivity.this)){
                    dialog.show();
                    ResetQuiz();
                }
                else{
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // The result is fetched once, on creation; when offline there is no retry and the screen
        // keeps its layout defaults.
        if (isOnline(QuizResultActivity.this)){
            dialog.show();
            getQuizResult();
        }
        else{
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void setupRecyclerView(){
        //set layout Manager
        layoutManager = new LinearLayoutManager(this);
        // setHasFixedSize tells the RecyclerView that changes to its items do not change its own
        // size, so it can skip re-measuring itself.
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(layoutManager);

        // Each RecyclerView gets its own LinearLayoutManager, because one manager instance cannot
        // be attached to two lists.
        LinearLayoutManager subSectionLayoutManager = new LinearLayoutManager(this);
        rvResultSubSection.setHasFixedSize(true);
        rvResultSubSection.setLayoutManager(subSectionLayoutManager);
    }

    public void getQuizResult(){
        Log.v("XXXX","resetquizid: "+MockExamActivity.ResetQuizId);
        Log.v("XXXX","userid: "+Prefs.getString("UserId",""));
        // The "" + prefix turns both values into strings for the request; the user id is empty
        // when no "UserId" preference is stored.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class).getResult(""+Prefs.getString("UserId",""),""+MockExamActivity.ResetQuizId).enqueue(new Callback<GetResultResp>() {
            @Override
            public void onResponse(Call<GetResultResp> call, Response<GetResultResp> response) {
                if (response.body() == null) {
                    // A null body, such as from a non-2xx reply, is passed to onFailure wrapped in
                    // an HttpException, so it gets the same dismiss and toast as a network error.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().isStatus()){
                    dialog.dismiss();
                    // Fixed runs of spaces roughly line up the values of the two summary labels.
                    txtTotalque.setText("Total Questions:           "+response.body().getTotalQuestions());
                    txtCorrectAns.setText("Total Correct Answers:   "+response.body().getTotalCurrect());
                    txtTitle.setText(""+response.body().getTitle());

                    txtTotalQuestions2.setText(response.body().getTotalQuestions());
                    txtCorrectAns2.setText(response.body().getTotalCurrect());
                    txtPercent2.setText(response.body().getTotal_percentage());

                    txtOverall.setText(response.body().getOverall_score());
                    txtOther.setText(response.body().getOther_text());

                    // An adapter is attached only for a non-empty list; with null or empty data
                    // the list keeps no adapter and shows nothing.
                    if(response.body().getData_question() != null && response.body().getData_question().size() > 0){
                        Log.v("XXX","adapter set");
                        adapter = new QuizResultAdapter(QuizResultActivity.this,response.body().getData_question());
                        rvResult.setAdapter(adapter);
                    }

                    // The sub-section list follows the same rule, independently of the question
                    // list above.
                    if(response.body().getResult() != null && response.body().getResult().size() > 0){
                        Log.v("XXX","adapter set");
                        quizResultSubSectionAdapter = new QuizResultSubSectionAdapter(response.body().getResult());
                        rvResultSubSection.setAdapter(quizResultSubSectionAdapter);
                    }
                }
                else{
                    // A false status only hides the loader; no message is shown and the views keep
                    // their defaults.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetResultResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                // For a wrapped HttpException the toast shows the HTTP status code and reason
                // text.
                showToast(""+t.getMessage());
            }
        });
    }

    public void ResetQuiz(){
        // Sends the same user id and quiz id pair as getQuizResult, so the reset targets the
        // result shown on this screen.
        RetrofitClientInstance.createService(CBTMidWivesWebService.class).resetQuiz(""+Prefs.getString("UserId",""),""+MockExamActivity.ResetQuizId).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                // Only on success does the screen broadcast "EndQuiz" and finish; on failure the
                // loader is dismissed and a false status leaves the user here with no message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().getStatus()){
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());
                    Intent intent = new Intent();
                    intent.setAction("EndQuiz");
                    // The broadcast carries no extras, so receivers can react only to the action
                    // name "EndQuiz".
                    sendBroadcast(intent);
                    finish();
                }
                else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX",""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after super.onBackPressed(), so it replaces the default
        // transition for closing this screen.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
