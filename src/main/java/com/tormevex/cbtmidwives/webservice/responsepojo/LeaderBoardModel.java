/*
 * Plain holder for one leaderboard row, set field by field by code that parses the JSON, with no
 * Gson annotations.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * One leaderboard row, filled by hand from the leaderboard JSON.
 */
public class LeaderBoardModel {

    private String name;
    /**
     * total_question and title have setters but no getters, so they cannot be read back through
     * this class.
     */
    private String total_question;
    private String currect_ans;
    private String title;
    /**
     * Whole seconds, as text.
     */
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal_question(String total_question) {
        this.total_question = total_question;
    }

    public String getCurrect_ans() {
        return currect_ans;
    }

    public void setCurrect_ans(String currect_ans) {
        this.currect_ans = currect_ans;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stored as given; for example "95" means one minute 35 seconds.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
