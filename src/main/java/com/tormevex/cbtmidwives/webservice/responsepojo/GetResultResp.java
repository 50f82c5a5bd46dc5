/*
 * Decodes an exam result with Gson into top-level totals, a Data_question list for review and a
 * Result list for the sections. Every count and percentage is a String, so this code does no
 * arithmetic and only passes on what the server sent. Callers that need numbers must parse them.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of one mock exam: the totals as display text, every question with the correct and the
 * chosen answer, and a per-section breakdown.
 */
public class GetResultResp {

    /**
     * A primitive boolean, unlike the boxed status of the other replies, so a missing status key
     * reads as false instead of null.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("title")
    private String title;

    @SerializedName("total_questions")
    private String totalQuestions;

    /**
     * The JSON key keeps the spelling total_currect; Gson matches it exactly, so renaming it here
     * stops the field from filling.
     */
    @SerializedName("total_currect")
    private String totalCurrect;

    @SerializedName("total_percentage")
    private String total_percentage;

    @SerializedName("overall_score")
    private String overall_score;

    @SerializedName("other_text")
    private String other_text;

    /**
     * Null when the key is absent; each entry pairs a question with both the correct answer and
     * the chosen answer.
     */
    @SerializedName("data_question")
    private List<Data_question> data_question;

    @SerializedName("result")
    private List<Result> result;

    public boolean isStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalQuestions() {
        return totalQuestions;
    }

    public String getTotalCurrect() {
        return totalCurrect;
    }

    public String getTotal_percentage() {
        return total_percentage;
    }

    public String getOverall_score() {
        return overall_score;
    }

    public String getOther_text() {
        return other_text;
    }

    public List<Data_question> getData_question() {
        return data_question;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * One question of the exam. ans is the correct answer number, selectedAns the user's ("" when
     * unanswered), and stringvalue is "currect" when they match, otherwise "wrong".
     */
    public static class Data_question {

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
         * For example, ans "3" with selectedAns "2" means ans3 was right and ans2 was picked, so
         * stringvalue is "wrong".
         */
        @SerializedName("ans")
        private String ans;

        @SerializedName("selected_ans")
        private String selectedAns;

        /**
         * Compare against the literal "currect", the spelling the value uses, or right answers
         * will never match.
         */
        @SerializedName("stringvalue")
        private String stringvalue;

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

        public String getAns() {
            return ans;
        }

        public String getSelectedAns() {
            return selectedAns;
        }

        public String getStringvalue() {
            return stringvalue;
        }
    }

    /**
     * Totals for one section of the exam, as display text.
     */
    public static class Result {

        @SerializedName("title")
        private String title;

        /**
         * The section totals are text as well, and no code here parses them.
         */
        @SerializedName("total_questions")
        private String total_questions;

        /**
         * The key is spelled currect_ans and is matched exactly by Gson.
         */
        @SerializedName("currect_ans")
        private String currect_ans;

        @SerializedName("percentage")
        private String percentage;

        public String getTitle() {
            return title;
        }

        public String getTotal_questions() {
            return total_questions;
        }

        public String getCurrect_ans() {
            return currect_ans;
        }

        public String getPercentage() {
            return percentage;
        }
    }
}
