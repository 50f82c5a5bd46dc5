/*
 * Stand-in for Google Play Billing 3.x's SkuDetails, which is not available here. One product of
 * the stand-in's catalogue (catalogue.json beside this file); the price is the catalogue's
 * formatted price string, e.g. "£9.99".
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String title;
    private final String price;

    SkuDetails(String sku, String type, String title, String price) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The only price this stub gives; the library's SkuDetails also has getPrice(), which is
     * missing here.
     */
    public String getOriginalPrice() {
        return price;
    }

    String type() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", title=" + title + ", price=" + price + "}";
    }
}
