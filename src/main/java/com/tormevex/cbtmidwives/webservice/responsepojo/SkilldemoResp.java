/*
 * Decodes the skill demonstration list with Gson. Status and message describe the call, and result
 * holds one Result per video with its title, image and video id.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list of skill demonstration videos.
 */
public class SkilldemoResp {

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

    public static class Result {

        @SerializedName("title")
        private String title;

        @SerializedName("image")
        private String image;

        /**
         * An id, not a full link; no code here builds anything from it.
         */
        @SerializedName("video_id")
        private String videoId;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
