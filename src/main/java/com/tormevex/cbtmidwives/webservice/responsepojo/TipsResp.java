/*
 * Decodes the exam tips with Gson: status tells whether the call worked, and result holds one
 * Result per tip with only its message text.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list of exam tips.
 */
public class TipsResp {

    @SerializedName("status")
    private Boolean status;

    /**
     * Unlike most replies, this one has no message key.
     */
    @SerializedName("result")
    private List<Result> result;

    public Boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
