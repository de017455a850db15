package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for android-inapp-billing-v3 (Google Play Billing can't be had here; the served 1.0.44
 * lacks the 2.x calls the app makes). Billing reports itself present, as on a device with Play, but there is no
 * store: nothing is owned, no prices are known (unless a test sets one) and a purchase ends in a billing error, so the
 * app stays unpaid. Only a test's own call to setTestPurchase makes a product owned (and its purchase go through).
 */
public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, PurchaseInfo> owned = new HashMap<>();
    private static final Map<String, SkuDetails> prices = new HashMap<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: marks productId as owned with this purchase token (null removes it). */
    public static void setTestPurchase(String productId, String purchaseToken) {
        synchronized (owned) {
            if (purchaseToken == null)
                owned.remove(productId);
            else
                owned.put(productId, new PurchaseInfo("", "", new PurchaseData(productId, purchaseToken, new Date())));
        }
    }

    /** For the local server's purchase check: whether a test made productId owned with this purchase token. */
    public static boolean isTestPurchase(String productId, String purchaseToken) {
        PurchaseInfo purchase = ownedPurchase(productId);
        return purchase != null && purchase.purchaseData.purchaseToken.equals(purchaseToken);
    }

    /** For tests only: the store price of productId in US dollars as text, e.g. "$4.99" (null: unknown again). */
    public static void setTestPrice(String productId, String priceText) {
        synchronized (prices) {
            if (priceText == null)
                prices.remove(productId);
            else
                prices.put(productId, new SkuDetails(productId,
                        Double.parseDouble(priceText.replaceAll("[^\\d.]", "")), "USD", priceText));
        }
    }

    private static void answerPrice(String productId, ISkuDetailsResponseListener listener) {
        SkuDetails sku;
        synchronized (prices) {
            sku = prices.get(productId);
        }
        if (sku != null)
            listener.onSkuDetailsResponse(java.util.Collections.singletonList(sku));
        else
            listener.onSkuDetailsError("billing unavailable");
    }

    private static PurchaseInfo ownedPurchase(String productId) {
        synchronized (owned) {
            return owned.get(productId);
        }
    }

    public void initialize() {
        initialized = true;
        mainHandler.post(() -> {
            if (initialized)
                handler.onBillingInitialized();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void release() {
        initialized = false;
    }

    public boolean isSubscriptionUpdateSupported() {
        return true;
    }

    public boolean isSubscribed(String productId) {
        return ownedPurchase(productId) != null;
    }

    public boolean isPurchased(String productId) {
        return ownedPurchase(productId) != null;
    }

    public PurchaseInfo getSubscriptionPurchaseInfo(String productId) {
        return ownedPurchase(productId);
    }

    /** Only a product a test marked as owned comes back as purchased; otherwise billing is unavailable. */
    public boolean subscribe(Activity activity, String productId) {
        PurchaseInfo purchase = ownedPurchase(productId);
        mainHandler.post(() -> {
            if (purchase != null)
                handler.onProductPurchased(productId, purchase);
            else
                handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        });
        return purchase != null;
    }

    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        mainHandler.post(listener::onPurchasesSuccess);
    }

    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        mainHandler.post(() -> answerPrice(productId, listener));
    }

    public void getPurchaseListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        mainHandler.post(() -> answerPrice(productId, listener));
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(java.util.List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }
}
