/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, whose implementation Retrofit
 * generates from the annotations. Each method names a path relative to the base URL that
 * RetrofitClientInstance configures. Nineteen calls are form-encoded POSTs whose arguments become
 * form fields under the exact names in @Field, getSkills and getTips are GETs with no arguments,
 * and updateImage sends a multipart body. Every method returns an unexecuted Call, so nothing
 * reaches the network until the caller enqueues or executes it, and Gson then turns the reply into
 * the named response class. Every form field is a String, so callers format ids, flags and times
 * themselves.
 */
package com.tormevex.cbtmidwives.webservice;

import com.tormevex.cbtmidwives.webservice.responsepojo.BackQuestionResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.EndQuizResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.FlagListResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.ForgotPassResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetQuestionResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetQuizResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetResultResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.GetSupportResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.ImageResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.LoginResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.ProfileResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.RegisterResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SkilldemoResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SubmitQuestionResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SubmitReplyResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.SupportReplyResp;
import com.tormevex.cbtmidwives.webservice.responsepojo.TipsResp;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Obtain an implementation with RetrofitClientInstance.createService(CBTMidWivesWebService.class).
 */
public interface CBTMidWivesWebService {

    @FormUrlEncoded
    @POST("register")
    Call<RegisterResp> register(@Field("account_name") String account_name,
                                @Field("email") String email,
                                @Field("password") String password,
                                @Field("phone") String phone,
                                @Field("qualification") String qualification,
                                @Field("country_id") String country_id,
                                @Field("fcm_token") String fcm_token,
                                @Field("app_type") String app_type,
                                @Field("unique_id") String unique_id
    );

    /**
     * Updates a profile by user_id; the form carries no email or password field.
     */
    @FormUrlEncoded
    @POST("updateuser")
    Call<ProfileResp> updateProfile(@Field("user_id") String user_id,
                                    @Field("account_name") String account_name,
                                    @Field("phone") String phone,
                                    @Field("qualification") String qualification,
                                    @Field("country_id") String country_id
    );

    /**
     * Reuses ForgotPassResp as its reply type, as do forgotPassword, resetQuiz, changepassword and
     * payment, so these five share one response shape.
     */
    @FormUrlEncoded
    @POST("submitsupport")
    Call<ForgotPassResp> submitSupport(@Field("user_id") String user_id,
                                       @Field("message") String message,
                                       @Field("subject") String subject
    );

    /**
     * Sends the same fcm_token, app_type and unique_id fields as register, so both sign-in paths
     * report the device the same way.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResp> login(@Field("email") String email,
                          @Field("password") String password,
                          @Field("fcm_token") String fcm_token,
                          @Field("app_type") String app_type,
                          @Field("unique_id") String unique_id
    );

    @Multipart
    @POST("updateuserimage")
    Call<ImageResp> updateImage(@PartMap Map<String, RequestBody> partMap,
                                @Part MultipartBody.Part file);

    /**
     * all_ready_ans is passed through as a single string in whatever form the caller builds it.
     */
    @FormUrlEncoded
    @POST("getquestion")
    Call<GetQuestionResp> getQuestions(@Field("quiz_id") String quiz_id,
                                       @Field("user_id") String user_id,
                                       @Field("all_ready_ans") String all_ready_ans
    );

    @GET("getskilldemo")
    Call<SkilldemoResp> getSkills();

    @FormUrlEncoded
    @POST("forgotpassword")
    Call<ForgotPassResp> forgotPassword(@Field("email") String email
    );

    @FormUrlEncoded
    @POST("resetquiz")
    Call<ForgotPassResp> resetQuiz(@Field("user_id") String user_id,
                                   @Field("quiz_id") String quiz_id
    );

    /**
     * Posts one answer with its user, quiz and question ids; the form name currect is sent exactly
     * as spelled here.
     */
    @FormUrlEncoded
    @POST("submitquestion")
    Call<SubmitQuestionResp> submitQuestion(@Field("user_id") String user_id,
                                            @Field("quiz_id") String quiz_id,
                                            @Field("question_id") String question_id,
                                            @Field("currect") String currect,
                                            @Field("answer") String answer,
                                            @Field("flag") String flag
    );

    /**
     * Unlike getQuestions it takes no quiz_id; the form carries only last_ans_id and user_id.
     */
    @FormUrlEncoded
    @POST("backquestion")
    Call<BackQuestionResp> backQuestion(@Field("last_ans_id") String last_ans_id,
                                        @Field("user_id") String user_id
    );

    /**
     * time goes out as a string, so the caller decides its unit and format.
     */
    @FormUrlEncoded
    @POST("endmocktest")
    Call<EndQuizResp> endQuiz(@Field("quiz_id") String quiz_id,
                              @Field("user_id") String user_id,
                              @Field("time") String time
    );

    /**
     * The new value goes as password and the current one as old_password; swapping the two
     * arguments at a call site still compiles but sends them reversed.
     */
    @FormUrlEncoded
    @POST("updatepassword")
    Call<ForgotPassResp> changepassword(@Field("user_id") String user_id,
                                        @Field("password") String password,
                                        @Field("old_password") String old_password
    );

    @GET("gettips")
    Call<TipsResp> getTips();

    /**
     * removeFlag below returns the same FlagListResp type.
     */
    @FormUrlEncoded
    @POST("flaglist")
    Call<FlagListResp> getFlagList(@Field("user_id") String user_id,
                                   @Field("quiz_id") String quiz_id
    );

    @FormUrlEncoded
    @POST("removeflag")
    Call<FlagListResp> removeFlag(@Field("last_ans_id") String last_ans_id
    );

    @FormUrlEncoded
    @POST("getquiz")
    Call<GetQuizResp> getQuizList(@Field("user_id") String user_id
    );

    /**
     * Lists support entries by user_id; submitReply and getSupportReply then address one entry by
     * support_id.
     */
    @FormUrlEncoded
    @POST("getsupport")
    Call<GetSupportResp> getSupport(@Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("submitreply")
    Call<SubmitReplyResp> submitReply(@Field("support_id") String support_id,
                                      @Field("message") String message
    );

    @FormUrlEncoded
    @POST("getsupportreply")
    Call<SupportReplyResp> getSupportReply(@Field("support_id") String support_id
    );

    @FormUrlEncoded
    @POST("getresult")
    Call<GetResultResp> getResult(@Field("user_id") String user_id,
                                  @Field("quiz_id") String quiz_id
    );

    @FormUrlEncoded
    @POST("quizpayment")
    Call<ForgotPassResp> payment(@Field("user_id") String user_id,
                                 @Field("quiz_id") String quiz_id
    );


}
