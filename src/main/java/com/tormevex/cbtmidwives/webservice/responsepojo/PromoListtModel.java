package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * Holder for the promo code list entries.
 */
public class PromoListtModel {

    /**
     * One promo code, filled by hand from the promo code JSON.
     */
    public static class Result {

        /**
         * Filled by hand; promocode has the only getter, so it is the only field callers can read
         * back.
         */
        private String promocode_id;
        private String promocode;
        /**
         * The status is text, not a boolean.
         */
        private String status;
        private String user_id;

        public void setPromocode_id(String promocode_id) {
            this.promocode_id = promocode_id;
        }

        public String getPromocode() {
            return promocode;
        }

        public void setPromocode(String promocode) {
            this.promocode = promocode;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
