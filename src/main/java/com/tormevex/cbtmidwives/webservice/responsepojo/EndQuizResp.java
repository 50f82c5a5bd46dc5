/*
 * Gson fills status and message from the JSON fields of the same names, and a field missing from
 * the reply stays null.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class EndQuizResp {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("message")
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
