/*
 * Decodes the login reply with Gson. Status and message describe the outcome, and result nests the
 * account as a Result. RegisterResp extends this class, so the registration reply is read through
 * the same getters.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.google.gson.annotations.SerializedName;

public class LoginResp {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no result key, so read it only after checking status.
     */
    @SerializedName("result")
    private Result result;

    /**
     * Boxed, so a missing status key gives null, and unboxing it directly would throw.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    /**
     * The signed-in account.
     */
    public static class Result {

        @SerializedName("id")
        private String id;

        @SerializedName("account_name")
        private String accountName;

        @SerializedName("email")
        private String email;

        @SerializedName("phone")
        private String phone;

        @SerializedName("qualification")
        private String qualification;

        @SerializedName("country_name")
        private String countryName;

        @SerializedName("profile")
        private String profile;

        public String getId() {
            return id;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getQualification() {
            return qualification;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getProfile() {
            return profile;
        }
    }
}
