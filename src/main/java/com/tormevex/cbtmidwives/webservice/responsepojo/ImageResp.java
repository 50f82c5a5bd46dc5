package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a profile photo upload; profile is the URL of the stored image.
 */
public class ImageResp {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("message")
    private String message;

    /**
     * Same key name as the account profile in LoginResp and ProfileResp.
     */
    @SerializedName("profile")
    private String profile;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProfile() {
        return profile;
    }
}
