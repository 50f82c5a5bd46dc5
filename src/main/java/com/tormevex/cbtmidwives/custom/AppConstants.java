/*
 * Holds shared string constants: the preferences key under which the messaging token is stored,
 * the web service base URL, and the endpoint names used with that base. BASE_URL and fcm_token are
 * not final, so any code can reassign them at runtime.
 */
package com.tormevex.cbtmidwives.custom;

public class AppConstants {
    /**
     * This is the preferences key, not the token itself; MyInstanceIDListenerService stores each
     * new token under this key.
     */
    public static String fcm_token="fcm_token";
    // BASE URL
    public static String BASE_URL = "https://quizservice.example/webservice/";
    // SUB URL
    public static final String LOGIN_URL = "login";
    public static final String REGISTER_URL = "register";
    public static final String FORGOTPASSWORD_URL = "forgotpassword";
    public static final String PROFILE_URL = "updateuser";
    public static final String USERIMAGE_URL = "updateuserimage";
    public static final String CHANGEPASS_URL = "updatepassword";
    public static final String SKILLDEMO_URL = "getskilldemo";
    public static final String TIPS_URL = "gettips";
    public static final String GETQUIZ_URL = "getquiz";
    public static final String QUIZPAYMENT_URL = "quizpayment";
    /**
     * The quiz-ending call goes to the endmocktest path, so the constant's name and its value
     * differ.
     */
    public static final String ENDQUIZ_URL = "endmocktest";
    public static final String GETRESULT_URL = "getresult";
    public static final String GETFLAGLIST_URL = "flaglist";
    public static final String GETQUESTION_URL = "getquestion";
    public static final String GETSUPPORTREPLY_URL = "getsupportreply";
    public static final String RESETQUIZ_URL = "resetquiz";
    public static final String BACKQUESTION_URL = "backquestion";
    public static final String REMOVEFLAG_URL = "removeflag";
    public static final String SUBMITSUPPORT_URL = "submitsupport";
    public static final String SUBMITQUESTION_URL = "submitquestion";
    public static final String GETSUPPORT_URL = "getsupport";
    public static final String SUBMITREPLY_URL = "submitreply";



}
