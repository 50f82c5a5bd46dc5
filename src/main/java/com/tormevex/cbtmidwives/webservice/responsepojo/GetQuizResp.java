/*
 * Decodes the mock exam list with Gson: status and message describe the call, and result holds one
 * Result per exam. Decoding fills only the annotated fields. Device code then attaches Play
 * Billing data to each Result with setSkuDetails, so getSkuDetails returns something only after
 * that pass has run.
 */
package com.tormevex.cbtmidwives.webservice.responsepojo;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The list of mock exams with the user's payment and completion state for each.
 */
public class GetQuizResp {

    @SerializedName("status")
    private Boolean status;

    @SerializedName("message")
    private String message;

    @SerializedName("result")
    private List<Result> result;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no result key, so check for that before iterating.
     */
    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("price")
        private String price;

        @SerializedName("product_id")
        private String productId;

        /**
         * Boxed, so an exam whose entry lacks payment decodes as null, not false.
         */
        @SerializedName("payment")
        private Boolean payment;

        @SerializedName("end_mock_test")
        private Boolean endMockTest;

        /**
         * Exam duration in seconds.
         */
        @SerializedName("time")
        private String time;

        /**
         * Play Billing details matched to productId on the device; never part of the JSON.
         */
        private transient SkuDetails skuDetails;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public Boolean getPayment() {
            return payment;
        }

        public Boolean getEndMockTest() {
            return endMockTest;
        }

        public String getTime() {
            return time;
        }

        /**
         * Returns null until setSkuDetails has run for this exam.
         */
        public SkuDetails getSkuDetails() {
            return skuDetails;
        }

        /**
         * Replaces any earlier value; no other code here sets the field.
         */
        public void setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }
    }
}
