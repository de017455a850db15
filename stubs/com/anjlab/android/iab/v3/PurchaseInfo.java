package com.anjlab.android.iab.v3;

/** Stand-in for android-inapp-billing-v3 (see BillingProcessor): a purchase as the store reports it. */
public class PurchaseInfo {

    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature, PurchaseData purchaseData) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = purchaseData;
    }
}
