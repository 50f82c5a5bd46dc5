package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

/**
 * Plain status and message reply, shared by several endpoints (forgot password, support
 * submission, quiz reset, quiz payment, password change).
 */
public class ForgotPassResp {

    /**
     * Boxed, so a reply without a status key leaves it null; unboxing it straight into a boolean
     * would throw.
     */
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
