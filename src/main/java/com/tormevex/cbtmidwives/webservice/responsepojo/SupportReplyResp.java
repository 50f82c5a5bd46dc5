/*
 * Decodes one support thread with Gson. Status and message describe the call, and result holds
 * each message as a Result with its text, creation date and sender flag.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All messages of one support thread, oldest first.
 */
public class SupportReplyResp {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no result key.
     */
    @SerializedName("result")
    private List<Result> result;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * One message; status is "0" for the user's messages and "1" for the educator's.
     */
    public static class Result {

        @SerializedName("message")
        private String message;

        @SerializedName("created_date")
        private String createdDate;

        /**
         * A string, so compare it with "1" as text; comparing it with an Integer through equals
         * never matches.
         */
        @SerializedName("status")
        private String status;

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public String getStatus() {
            return status;
        }
    }
}
