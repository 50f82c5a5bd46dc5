package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Flagged questions of one exam; also the reply to removing a flag. The app compares status as
 * text, so it is kept as a String (Gson reads a JSON boolean into it as "true" or "false").
 */
public class FlagListResp {

    @SerializedName("status")
    private String status;

    /**
     * Null when the reply has no "result" array.
     */
    @SerializedName("result")
    private List<Result> result;

    /**
     * Compare as text, for example "true".equals(getStatus()); null when the reply has no status.
     */
    public String getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * A flagged question; last_ans_id is the id of the user's answer record for it.
     */
    public static class Result {

        /**
         * Gson leaves any key missing from the reply null.
         */
        @SerializedName("question")
        private String question;

        /**
         * The four options keep the service's order, ans1 to ans4.
         */
        @SerializedName("ans1")
        private String ans1;

        @SerializedName("ans2")
        private String ans2;

        @SerializedName("ans3")
        private String ans3;

        @SerializedName("ans4")
        private String ans4;

        @SerializedName("last_ans_id")
        private String last_ans_id;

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

        public String getLast_ans_id() {
            return last_ans_id;
        }
    }
}
