package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

/**
 * One referral option button, read by Gson from the refer button list.
 */
public class ExperienceModel {

    /**
     * The annotations bind the JSON keys, so renaming the fields keeps parsing intact.
     */
    @SerializedName("button_name")
    private String button_name;

    @SerializedName("image_url")
    private String image_url;

    public String getButton_name() {
        return button_name;
    }

    public String getImage_url() {
        return image_url;
    }
}
