package com.anjlab.android.iab.v3;

import java.util.Date;

/** Stand-in for android-inapp-billing-v3 (see BillingProcessor): the parts of a purchase the app reads. */
public class PurchaseData {

    public final String productId;
    public final String purchaseToken;
    public final Date purchaseTime;

    public PurchaseData(String productId, String purchaseToken, Date purchaseTime) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }
}
