package com.anjlab.android.iab.v3;

/** Stand-in for android-inapp-billing-v3 (see BillingProcessor): a product's store price. */
public class SkuDetails {

    public final String productId;
    public final Double priceValue;
    public final String currency;
    public final String priceText;

    /**
     * Built from plain values; the library parses store JSON.
     */
    public SkuDetails(String productId, Double priceValue, String currency, String priceText) {
        this.productId = productId;
        this.priceValue = priceValue;
        this.currency = currency;
        this.priceText = priceText;
    }
}
