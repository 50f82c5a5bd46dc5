/*
 * Runs a timed quiz screen where every question, answer choice and navigation state comes from a
 * web service. On creation it builds a loader dialog, starts a countdown from
 * MockExamActivity.time seconds and asks the server for the current question. Next, Flag, Previous
 * and a pick from the flag list each send a request, and the response replaces the question on
 * screen. The fields QuizId, QuestionId, CorrectAns, LastAnsId and Answer hold the state that each
 * response refreshes and the next request sends back. The quiz closes through EndQuiz or
 * ResetQuiz, and either one finishes the activity once the server reports success.
 */
package com.tormevex.cbtmidwives.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.adapter.FlagAdapter;
import com.tormevex.cbtmidwives.custom.BaseActivity;
import com.tormevex.cbtmidwives.fragment.FlagListFragment;
import com.tormevex.cbtmidwives.webservice.CBTMidWivesWebService;
import com.tormevex.cbtmidwives.webservice.RetrofitClientInstance;
import com.tormevex.cbtmidwives.webservice.responsepojo.BackQuestionResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.EndQuizResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetQuestionResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SubmitQuestionResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements the flag-adapter callback so that a question picked from the flag list can be
 * reloaded on this screen.
 */
public class QuizActivity extends BaseActivity implements FlagAdapter.OnFlagReturnListener {

    private TextView txtQuestion,txtTime,txtNumber,txtHeading;
    private RadioButton rdbtnOne,rdbtnTwo,rdbtnThree,rdbtnFour;
    private ImageView imgPrevious,imgNext,imgBack,imgReset,imgEndTest,imgFlag,imgFlagList;
    private RadioGroup rdGroup;
    /**
     * Choice sent with the next submit: "1" to "4" from the radio buttons, or whatever
     * selected-answer text the last response carried.
     */
    private String Answer = "";
    /**
     * Quiz id as returned by the server; it is passed to the flag-list fragment and sent with each
     * submit.
     */
    private String QuizId = "";
    private String QuestionId = "";
    /**
     * Value from the response's correct-answer field, sent back unchanged when the question is
     * submitted.
     */
    private String CorrectAns = "";
    /**
     * Key that PreviousQuestion sends to fetch a question; when a response gives it empty, the
     * Previous button is hidden.
     */
    private String LastAnsId = "";
    /**
     * Non-cancelable loader shown before each request and dismissed in every callback branch, so
     * the user cannot act while a call is pending.
     */
    private Dialog dialog;
    private CountDownTimer timer;
    /**
     * Remaining time in milliseconds, captured whenever the displayed second changes; EndQuiz
     * sends it divided by 1000 as whole seconds. It stays null until a tick first assigns it.
     */
    Long milliseconds;
    private boolean isTimerRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz);

        Initialization();
    }

    /**
     * Wires up the loader, views, timer and listeners, then loads the first question last, so
     * every view the response writes to is already bound.
     */
    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        // A transparent window background leaves only the loader layout itself visible over the
        // quiz.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        imgBack = findViewById(R.id.imgBack);
        imgReset = findViewById(R.id.imgReset);
        imgEndTest = findViewById(R.id.imgEndTest);
        imgFlag = findViewById(R.id.imgFlag);
        imgFlagList = findViewById(R.id.imgFlagList);

        rdGroup = findViewById(R.id.rdGroup);

        txtQuestion = findViewById(R.id.txtQuestion);
        txtTime = findViewById(R.id.txtTime);
        txtNumber = findViewById(R.id.txtNumber);
        txtHeading = findViewById(R.id.txtHeading);

        rdbtnOne = findViewById(R.id.rdbtnOne);
        rdbtnTwo = findViewById(R.id.rdbtnTwo);
        rdbtnThree = findViewById(R.id.rdbtnThree);
        rdbtnFour = findViewById(R.id.rdbtnFour);

        // A one-element array lets the anonymous timer change the last displayed second; a plain
        // local int would have to be effectively final.
        final int [] counterInt = {0};

        // MockExamActivity.time is multiplied by 1000 to give milliseconds; the 100 ms tick lets
        // the display change close to each second boundary.
        timer = new CountDownTimer(MockExamActivity.time * 1000L, 100) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
                // Rounds to the nearest second. For example, 59,560 ms left gives round(59.56) =
                // 60, so the text and the stored milliseconds change only once per second although
                // onTick runs about ten times.
                int i = Math.round(millisUntilFinished/1000f);
                if(i != counterInt[0]) {
                    counterInt[0] = Math.round(millisUntilFinished / 1000f);
                    txtTime.setText(""+calculateTime(counterInt[0]));
                    milliseconds = millisUntilFinished;
                }
            }
            // On expiry the quiz is ended on the server if online; offline, only a toast is shown
            // and the activity stays open.
            public void onFinish() {
                isTimerRunning = false;
                txtTime.setText("0 Seconds Left");
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    EndQuiz();
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        }.start();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgEndTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending by hand sends the same request as timer expiry; the countdown keeps
                // running until onDestroy cancels it.
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    EndQuiz();
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset asks the server to clear this attempt; on success the activity closes
                // rather than reloading a question.
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    ResetQuiz();
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // Submits the current answer with flag "0" and shows the question that the response
        // carries.
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    NextQuestion("0");
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    PreviousQuestion();
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // Same submit as Next but with flag "1", so the current question is marked as flagged
        // while moving on.
        imgFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(QuizActivity.this))
                {
                    dialog.show();
                    NextQuestion("1");
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // Shows the flagged-question list over the quiz; addToBackStack lets onBackPressed pop it,
        // which onFlagReturnClicked relies on.
        imgFlagList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragmentContainerView, FlagListFragment.newInstance(QuizId))
                        .addToBackStack(null)
                        .commit();
            }
        });

        // Radio clicks only record the choice; nothing is sent until Next or Flag submits it.
        rdbtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answer = "1";
            }
        });

        rdbtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answer = "2";
            }
        });

        rdbtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answer = "3";
            }
        });

        rdbtnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answer = "4";
            }
        });

        // Initial question load; offline, the screen keeps its layout text while the timer still
        // runs.
        if (isOnline(this))
        {
            dialog.show();
            CallService();
        }
        else
        {
            showToast("Please Check Your Internet Connection.");
        }
    }

    /**
     * Formats a count of seconds as "hours : minutes : seconds" without zero padding. For example,
     * 3725 gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 62*60 = 5, so "1 : 2 : 5". Whole
     * days are taken out of the hours and not shown, so 90000 seconds (25 hours) prints "1 : 0 :
     * 0".
     */
    public static String calculateTime(long seconds) {
        int days     = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours   = TimeUnit.SECONDS.toHours(seconds) - (days *24);
        long minute  = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds)* 60);
        long second  = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) *60);
        return hours+ " : " + minute + " : " + second;
    }

    /**
     * Loads the question to display for the launching intent's "QuizId" extra and the stored user
     * id, then fills the views and state fields from the response.
     */
    public void CallService()
    {
        // Clears the visible choice before the request so a stale selection is not shown against
        // the next question.
        rdGroup.clearCheck();
        final CBTMidWivesWebService cbtMidWivesWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<GetQuestionResp> call = cbtMidWivesWebService.getQuestions(""+getIntent().getStringExtra("QuizId"),
                ""+ Prefs.getString("UserId",""), ""
        );
        call.enqueue(new Callback<GetQuestionResp>() {
            @Override
            public void onResponse(Call<GetQuestionResp> call, Response<GetQuestionResp> response) {

                // An empty body, as with an HTTP error status, is wrapped in an HttpException and
                // routed to onFailure, so every error gets the same dismiss, log and toast
                // handling.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On a false status only the loader is dismissed; the previous question and state
                // stay as they were.
                if (response.body().getStatus()) // true
                {
                    dialog.dismiss();
                    QuizId = ""+response.body().getQuizId();
                    Log.v("XXXX", "QuizId:getQues: "+ QuizId);
                    QuestionId = ""+response.body().getQuestionId();
                    CorrectAns = ""+response.body().getCurrect();
                    LastAnsId = ""+response.body().getLastAnsId();
                    txtQuestion.setText(""+response.body().getQuestion().trim());
                    rdbtnOne.setText(""+response.body().getAns1());
                    rdbtnTwo.setText(""+response.body().getAns2());
                    rdbtnThree.setText(""+response.body().getAns3());
                    rdbtnFour.setText(""+response.body().getAns4());
                    txtHeading.setText(""+response.body().getQuizTitle());
                    // Shows progress as "attempted|total", for example "3|50".
                    txtNumber.setText(response.body().getTotalAttemped()+"|"+response.body().getTotalCount());

                    Log.d("xxx",response.body().getTotalAttemped().toString());

                    // The answer sent on Next is the one shown, saved or none, until a choice is tapped.
                    Answer = response.body().getSelectedAns();
                    // Only "1" to "4" check a button; any other value leaves the group as
                    // clearCheck left it.
                    if (response.body().getSelectedAns().equals("1"))
                    {
                        rdbtnOne.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("2"))
                    {
                        rdbtnTwo.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("3"))
                    {
                        rdbtnThree.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("4"))
                    {
                        rdbtnFour.setChecked(true);
                    }
                    // When the server marks this question last, the quiz is ended at once if
                    // online, without showing the loader, and Next is hidden.
                    if (response.body().getIsLast())
                    {
                        if (isOnline(QuizActivity.this))
                        {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    }
                    else
                    {
                        imgNext.setVisibility(View.VISIBLE);
                    }
                    // Previous is offered only when the response gives a non-empty key to go back
                    // to.
                    if (response.body().getLastAnsId().length()!=0)
                    {
                        imgPrevious.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imgPrevious.setVisibility(View.GONE);
                    }
                }
                else // false
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", ""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Sends user, quiz, question, the stored correct-answer value, the current Answer and isFlag
     * ("0" from Next, "1" from Flag) in one request. The response carries the question to show,
     * which replaces the displayed one and every state field.
     */
    public void NextQuestion(String isFlag)
    {
        rdGroup.clearCheck();
        final CBTMidWivesWebService cbtMidWivesWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<SubmitQuestionResp> call = cbtMidWivesWebService.submitQuestion(
                ""+Prefs.getString("UserId",""),
                ""+QuizId,
                ""+QuestionId,
                ""+CorrectAns,
                ""+Answer,
                isFlag
        );
        call.enqueue(new Callback<SubmitQuestionResp>() {
            @Override
            public void onResponse(Call<SubmitQuestionResp> call, Response<SubmitQuestionResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    // Reassigned from the response so that later requests use the quiz id the
                    // server reports.
                    QuizId = ""+response.body().getQuizId();

                    QuestionId = ""+response.body().getQuestionId();
                    CorrectAns = ""+response.body().getCurrect();
                    LastAnsId = ""+response.body().getLastAnsId();
                    txtQuestion.setText(""+response.body().getQuestion().trim());
                    rdbtnOne.setText(""+response.body().getAns1());
                    rdbtnTwo.setText(""+response.body().getAns2());
                    rdbtnThree.setText(""+response.body().getAns3());
                    rdbtnFour.setText(""+response.body().getAns4());
                    txtHeading.setText(""+response.body().getQuizTitle());
                    txtNumber.setText(response.body().getTotalAttemped()+"|"+response.body().getTotalCount());


                    // Answer is reset to the new question's saved choice, so a question with no
                    // saved choice does not inherit the previous pick.
                    Answer = response.body().getSelectedAns();
                    if (response.body().getSelectedAns().equals("1"))
                    {
                        rdbtnOne.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("2"))
                    {
                        rdbtnTwo.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("3"))
                    {
                        rdbtnThree.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("4"))
                    {
                        rdbtnFour.setChecked(true);
                    } else {
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }

                    // Same last-question handling as the initial load: end the quiz if online and
                    // hide Next.
                    if (response.body().getIsLast())
                    {
                        if (isOnline(QuizActivity.this))
                        {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    }
                    else
                    {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    // Previous is shown only for a non-empty key from this response.
                    if (response.body().getLastAnsId().length()!=0)
                    {
                        imgPrevious.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imgPrevious.setVisibility(View.GONE);
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SubmitQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", ""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Fetches the question keyed by LastAnsId. After a normal load that is the key from the last
     * response; after a flag-list pick it is the picked question id. The answer on screen is not
     * submitted first.
     */
    public void PreviousQuestion()
    {
        rdGroup.clearCheck();
        final CBTMidWivesWebService cbtMidWivesWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<BackQuestionResp> call = cbtMidWivesWebService.backQuestion(""+LastAnsId,
                ""+Prefs.getString("UserId","")
        );
        call.enqueue(new Callback<BackQuestionResp>() {
            @Override
            public void onResponse(Call<BackQuestionResp> call, Response<BackQuestionResp> response) {

                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) // true
                {
                    dialog.dismiss();
                    QuizId = ""+response.body().getQuizId();
                    QuestionId = ""+response.body().getQuestionId();

                    CorrectAns = ""+response.body().getCurrect();
                    // Replaced by the key in this response, which the next Previous tap will send.
                    LastAnsId = ""+response.body().getLastAnsId();
                    txtQuestion.setText(""+response.body().getQuestion().trim());
                    rdbtnOne.setText(""+response.body().getAns1());
                    rdbtnTwo.setText(""+response.body().getAns2());
                    rdbtnThree.setText(""+response.body().getAns3());
                    rdbtnFour.setText(""+response.body().getAns4());
                    txtHeading.setText(""+response.body().getQuizTitle());
                    txtNumber.setText(response.body().getTotalAttemped()+"|"+response.body().getTotalCount());


                    Answer = response.body().getSelectedAns();
                    if (response.body().getSelectedAns().equals("1"))
                    {
                        rdbtnOne.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("2"))
                    {
                        rdbtnTwo.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("3"))
                    {
                        rdbtnThree.setChecked(true);
                    }
                    else if (response.body().getSelectedAns().equals("4"))
                    {
                        rdbtnFour.setChecked(true);
                    } else {
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }
                    // A question loaded this way can also end the quiz when the server marks it
                    // last.
                    if (response.body().getIsLast())
                    {
                        if (isOnline(QuizActivity.this))
                        {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    }
                    else
                    {
                        imgNext.setVisibility(View.VISIBLE);
                    }
                    if (response.body().getLastAnsId().length()!=0)
                    {
                        imgPrevious.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imgPrevious.setVisibility(View.GONE);
                    }
                }
                else // false
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BackQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", ""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Asks the server to reset the quiz identified by MockExamActivity.ResetQuizId for this user;
     * only the status and message of the response are read.
     */
    public void ResetQuiz()
    {
        final CBTMidWivesWebService cbtMidWivesWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<ForgotPassResp> call = cbtMidWivesWebService.resetQuiz(""+Prefs.getString("UserId",""),
                ""+MockExamActivity.ResetQuizId);
        call.enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) // true
                {
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());
                    // On success it sends a broadcast with action "EndQuiz" before finishing, so
                    // any receiver registered for that action is told; no result screen is opened.
                    Intent intent = new Intent();
                    intent.setAction("EndQuiz");
                    sendBroadcast(intent);
                    finish();
                }
                else // false
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", ""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Ends the quiz identified by MockExamActivity.ResetQuizId and sends the remaining time as
     * whole seconds; for example, 125,400 ms sends "125". On success it opens QuizResultActivity
     * and finishes, so Back does not return to the quiz.
     */
    public void EndQuiz()
    {
        final CBTMidWivesWebService cbtMidWivesWebService = RetrofitClientInstance.createService(CBTMidWivesWebService.class);
        Call<EndQuizResp> call = cbtMidWivesWebService.endQuiz(""+MockExamActivity.ResetQuizId,
                ""+Prefs.getString("UserId",""), ""+milliseconds/1000L);
        call.enqueue(new Callback<EndQuizResp>() {
            @Override
            public void onResponse(Call<EndQuizResp> call, Response<EndQuizResp> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getStatus()) // true
                {
                    dialog.dismiss();
                    showToast(""+response.body().getMessage());
                    startActivity(new Intent(QuizActivity.this, QuizResultActivity.class));
                    // The slide animation is applied right after startActivity so it governs the
                    // transition into the results screen.
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    finish();
                }
                else // false
                {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EndQuizResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", ""+t.getMessage());
                showToast(""+t.getMessage());
            }
        });
    }

    /**
     * Cancels the countdown so that onFinish cannot fire after the activity is gone and start an
     * EndQuiz call or show the loader on a destroyed window.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a fragment on the back stack this pops the flag list; otherwise it leaves the quiz.
        // The animation is set in both cases.
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }

    /**
     * Handles a pick only while a FlagListFragment is the first fragment: it pops the list, points
     * LastAnsId at the chosen question and reuses PreviousQuestion to load it.
     */
    @Override
    public void onFlagReturnClicked(String questionId) {
        if(getSupportFragmentManager().getFragments().get(0) instanceof FlagListFragment)
        {
            onBackPressed();
            // Set after the pop and before the request, because PreviousQuestion reads LastAnsId
            // when it builds its call.
            LastAnsId = ""+questionId;
            if (isOnline(this))
            {
                dialog.show();
                PreviousQuestion();
            }
            else
            {
                showToast("Please Check Your Internet Connection.");
            }
        }    }
}
