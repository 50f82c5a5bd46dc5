/*
 * Holds one quiz question decoded by Gson; each field takes the JSON key named in its
 * @SerializedName, and the getters return the decoded values unchanged. The Boolean and Integer
 * fields are boxed, so they stay null when the reply leaves out their key, and callers must check
 * before unboxing. SubmitQuestionResp extends this class, so fetching a question and submitting an
 * answer share one shape.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

/**
 * One quiz question with the user's progress: the saved answer, the answered count, the id of the
 * answer record before this question (empty at the first) and whether every question is answered.
 */
public class GetQuestionResp {

    /**
     * Null rather than false when the key is absent, so compare with Boolean.TRUE instead of
     * unboxing.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("quiz_id")
    private String quizId;

    @SerializedName("quiz_title")
    private String quizTitle;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("question")
    private String question;

    @SerializedName("ans1")
    private String ans1;

    @SerializedName("ans2")
    private String ans2;

    @SerializedName("ans3")
    private String ans3;

    @SerializedName("ans4")
    private String ans4;

    /**
     * The JSON key is spelled currect; Gson matches it exactly, so changing the annotation value
     * stops the field from filling.
     */
    @SerializedName("currect")
    private String currect;

    @SerializedName("selected_ans")
    private String selectedAns;

    /**
     * Count of answered questions; read with totalCount it gives progress, for example 12 answered
     * of 50 in total.
     */
    @SerializedName("total_attemped")
    private Integer totalAttemped;

    @SerializedName("total_count")
    private Integer totalCount;

    @SerializedName("last_ans_id")
    private String lastAnsId;

    @SerializedName("is_last")
    private Boolean isLast;

    public Boolean getStatus() {
        return status;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getQuizTitle() {
        return quizTitle;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAns1() {
        return ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public String getCurrect() {
        return currect;
    }

    public String getSelectedAns() {
        return selectedAns;
    }

    public Integer getTotalAttemped() {
        return totalAttemped;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public String getLastAnsId() {
        return lastAnsId;
    }

    public Boolean getIsLast() {
        return isLast;
    }
}
