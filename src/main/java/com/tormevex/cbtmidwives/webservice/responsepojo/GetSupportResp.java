/*
 * Decodes the support thread list with Gson. Status and message describe the call, and result
 * holds one Result per thread with its id, subject, opening message and creation date, all as
 * text. The getters return the decoded values unchanged.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's support threads with the nurse educator.
 */
public class GetSupportResp {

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
     * One thread; message is the message it was opened with.
     */
    public static class Result {

        @SerializedName("id")
        private String id;

        @SerializedName("subject")
        private String subject;

        @SerializedName("message")
        private String message;

        /**
         * The date is kept as the text the server sent; nothing here parses it.
         */
        @SerializedName("created_date")
        private String createdDate;

        public String getId() {
            return id;
        }

        public String getSubject() {
            return subject;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedDate() {
            return createdDate;
        }
    }
}
