package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * One "introduce yourself" question, filled by hand from JSON. video_file is the URL of the
 * user's uploaded answer, or empty until one is uploaded.
 */
public class IntroduceModel {

    /**
     * There are no Gson annotations; the fields are set by hand, so the setters, not JSON keys,
     * tie this to the parsing code.
     */
    private String id;
    private String question_title;
    /**
     * Recording time allowed, in seconds, as text.
     */
    private String time;
    /**
     * An empty value, not null, marks a question with no upload, so null-check before isEmpty.
     */
    private String video_file;
    /**
     * Set on the first question that still has no video.
     */
    private boolean video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideo_file() {
        return video_file;
    }

    public void setVideo_file(String video_file) {
        this.video_file = video_file;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
