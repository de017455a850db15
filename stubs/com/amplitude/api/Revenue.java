/*
 * Setters store any value here, while the Amplitude SDK's setProductId ignores an empty product
 * id.
 */
package com.amplitude.api;

/** Stand-in for the Amplitude SDK (analytics service, not to be had here): one revenue event. */
public class Revenue {

    private String productId;
    private double price;
    private String revenueType;
    private String receipt;
    private String receiptSignature;

    public Revenue setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public Revenue setPrice(double price) {
        this.price = price;
        return this;
    }

    public Revenue setRevenueType(String revenueType) {
        this.revenueType = revenueType;
        return this;
    }

    public Revenue setReceipt(String receipt, String receiptSignature) {
        this.receipt = receipt;
        this.receiptSignature = receiptSignature;
        return this;
    }

    @Override
    public String toString() {
        return productId + " " + price + " " + revenueType;
    }
}
