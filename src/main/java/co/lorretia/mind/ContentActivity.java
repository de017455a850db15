/*
 * Main screen activity: it applies theme and locale, reacts to player and premium models from the
 * data layer, runs in-app purchases and drives a rating dialog chain. onCreate builds the
 * BillingProcessor with this activity as its handler. onBillingInitialized records whether billing
 * is supported and loads owned purchases, which leads to checkPremium. checkPremium sets the
 * premium flag, caches store prices and calls analyzeSubscription. The get*Subscription methods
 * start a purchase, whose result returns through onProductPurchased; that method reports the price
 * to analytics and sends a GetPremiumAction with the purchase token. onPositiveButtonClicked
 * routes a star rating to one of the dialogs.
 */
package co.lorretia.mind;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import co.lorretia.mind.mvp.ContentActivityManagerUI;
import co.lorretia.mind.mvp.ViewPresenter;
import co.lorretia.mind.utils.AdManager;
import co.lorretia.mind.utils.NimbusSpecialInformer;
import co.lorretia.mind.utils.ThemeUtils;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.utils.googlefit.GoogleFitManager;
import co.lorretia.mind.views.top_popup_view.HintMessage;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.profile.GetPremiumAction;
import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.models.player.AudioPlayerStateModel;
import com.bravivel.datacontroller.models.player.BellPlayerStateModel;
import com.bravivel.datacontroller.models.profile.PremiumModel;
import com.bravivel.datacontroller.models.settings.AdViewVisibilityModel;
import com.fifed.architecture.app.mvp.managers_ui.interfaces.core.ManagerUI;
import com.fifed.architecture.app.mvp.presenters.BaseViewPresenter;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.stepstone.apprating.listener.RatingDialogListener;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.ralmezo.resources.utils.PController;

public class ContentActivity extends NimbusActivity implements BillingProcessor.IBillingHandler, RatingDialogListener {

    /**
     * Built in onCreate and released in onDestroy; every billing call in this class goes through
     * it, and its callbacks come back to this activity.
     */
    private BillingProcessor bp;
    /**
     * Stays false until onBillingInitialized sets it from isSubscriptionUpdateSupported, and keeps
     * its old value if that call throws; while false, every purchase method only shows an error.
     */
    private boolean isBillingSupport;

    public static String OPEN_BELL_FRAGMENT_KEY = "open_relax_fragment_key";

    /**
     * Ids of older subscriptions; checkPremium and analyzeSubscription still count these ids, as
     * literals, when deciding premium status.
     */
    private final String MONTHLY_SUBSCRIPTION_OLD = "co.lorretia.mind.upgrade.month";
    private final String YEAR_HALF_SUBSCRIPTION_OLD = "co.lorretia.mind.upgrade.yearhalf";
    private final String YEARLY_SUBSCRIPTION_OLD = "co.lorretia.mind.upgrade.year";
    /**
     * Created in onCreate; onUpdateData hides its ad view once a PremiumModel arrives.
     */
    private AdManager adManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate, since Android only applies setTheme to views
        // inflated after the call.
        ThemeUtils.onActivityCreateSetTheme(this);
        GoogleFitManager.getInstance().attachActivity(this);


        super.onCreate(savedInstanceState);


        AnalyticsManager.onActivityStart();
        NimbusSpecialInformer.getInstance().setContext(this);

        Utils.updateNavBarAndStatusBarSize(this, true);

        adManager = new AdManager(this);

        // Passing this as the handler routes onBillingInitialized, onProductPurchased,
        // onPurchaseHistoryRestored and onBillingError back to this class; initialize runs only if
        // the processor is not ready yet.
        bp = new BillingProcessor(this, getString(R.string.api_key), this);

        if (!bp.isInitialized())
            bp.initialize();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.resumeFullScreen(this);
        NimbusSpecialInformer.getInstance().setContext(this); // back on screen, e.g. after AuthorizeActivity

        // Intercom push messages are handled only outside dev mode.
        if (!ru.ralmezo.resources.utils.Utils.isDevMode())
            Intercom.client().handlePushMessage();
    }

    /**
     * A stopped state from either the bell player or the audio player activates the statistics
     * hint, and a PremiumModel hides ads; every model, whatever branch it took, still goes on to
     * super.onUpdateData.
     */
    @Override
    public void onUpdateData(Model model) {

        if (model instanceof BellPlayerStateModel) {
            if (((BellPlayerStateModel) model).getState().equals(PlayerState.ON_STOPPED))
                HintMessage.activate(this, "hint_statistic");
        } else if (model instanceof AudioPlayerStateModel) {
            if (((AudioPlayerStateModel) model).getState().equals(PlayerState.ON_STOPPED))
                HintMessage.activate(this, "hint_statistic");
        } else if (model instanceof AdViewVisibilityModel) {
            // Ad visibility updates are ignored here
        } else if (model instanceof PremiumModel) {
            adManager.setAdViewVisibility(false);
        }

        super.onUpdateData(model);
    }

    @Override
    public void onDestroy() {
        // The processor is released before the base class tears down the activity.
        if(bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    public int getExitWithDoubleClickText() {
        return R.string.double_back_press_info;
    }

    @Override
    protected ManagerUI getManagerUIToInit() {
        return new ContentActivityManagerUI(this);
    }


    @Override
    public BaseViewPresenter getViewPresenter() {
        return new ViewPresenter(this);
    }

    /**
     * The four purchase starters share one pattern: show an error when billing is unsupported, do
     * nothing when the processor is not initialized, otherwise open the store flow, whose result
     * arrives in onProductPurchased.
     */
    public void getMonthSubscription() {

        if (!isBillingSupport)
            NimbusSpecialInformer.getInstance().showInformationForUser(getString(R.string.error_billing));
        else {
            if (bp.isInitialized())
                bp.subscribe(this, "co.lorretia.mind.upgrade.month.second");
        }
    }

    /**
     * Same flow as getMonthSubscription, for the weekly product id.
     */
    public void getWeekSubscription() {
        if (!isBillingSupport)
            NimbusSpecialInformer.getInstance().showInformationForUser(getString(R.string.error_billing));
        else {
            if (bp.isInitialized())
                bp.subscribe(this, "co.lorretia.mind.upgrade.week.second");
        }
    }

    /**
     * Same flow for the lifetime id, also started through subscribe.
     */
    public void getLifetimePurchase() {
        if (!isBillingSupport)
            NimbusSpecialInformer.getInstance().showInformationForUser(getString(R.string.error_billing));
        else {
            if (bp.isInitialized())
                bp.subscribe(this, "co.lorretia.mind.upgrade.lifetime");
        }
    }

    /**
     * Same flow for the yearly product id.
     */
    public void getYearSubscription() {
        if (!isBillingSupport)
            NimbusSpecialInformer.getInstance().showInformationForUser(getString(R.string.error_billing));
        else {
            if (bp.isInitialized())
                bp.subscribe(this, "co.lorretia.mind.upgrade.year.second");
        }
    }

    @Override
    public void onInternetConnectionStateChanged(boolean hasInternetConnection) {
        super.onInternetConnectionStateChanged(hasInternetConnection);
        // Regaining a connection re-runs checkPremium, so premium status and prices refresh once
        // the store is reachable.
        if (hasInternetConnection && bp.isInitialized())
            checkPremium();
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // Premium is switched on at once, before the price lookup or the GetPremiumAction below
        // has finished.
        PController.setSubscriptionPremium(true);
        // With null details both strings fall back to empty for the analytics call; the null case
        // is also reported as an error further down.
        String data = details != null ? details.responseData : "";
        String signature = details != null ? details.signature : "";

        // Report the purchase with its store price to analytics

        switch (productId) {
            case "co.lorretia.mind.upgrade.week.second":

                // The lookup is asynchronous, so this callback runs after onProductPurchased has
                // returned; an empty list or an error leaves the purchase unreported. The price is
                // turned into text by concatenation, e.g. 4.99 becomes "4.99".
                bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.week.second", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (!products.isEmpty()) {
                            SkuDetails sku = products.get(0);
                            AnalyticsManager.onSubscriptionSuccess(productId, sku.priceValue + "", sku.currency, data, signature);
                            analyzeSubscription();
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {

                    }
                });

                break;
            // Same reporting as the weekly case, for the monthly id.
            case "co.lorretia.mind.upgrade.month.second":
                bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.month.second", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (!products.isEmpty()) {
                            SkuDetails sku = products.get(0);
                            AnalyticsManager.onSubscriptionSuccess(productId, sku.priceValue + "", sku.currency, data, signature);
                            analyzeSubscription();
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {

                    }
                });

                break;
            // Same reporting, for the yearly id.
            case "co.lorretia.mind.upgrade.year.second":
                bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.year.second", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (!products.isEmpty()) {
                            SkuDetails sku = products.get(0);
                            AnalyticsManager.onSubscriptionSuccess(productId, sku.priceValue + "", sku.currency, data, signature);
                            analyzeSubscription();
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {

                    }
                });

                break;

            case "co.lorretia.mind.upgrade.lifetime":
                // The lifetime product is looked up through purchase listings, not subscription
                // listings, before the same report.
                bp.getPurchaseListingDetailsAsync("co.lorretia.mind.upgrade.lifetime", new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (!products.isEmpty()) {
                            SkuDetails sku = products.get(0);
                            AnalyticsManager.onSubscriptionSuccess(productId, sku.priceValue + "", sku.currency, data, signature);
                            analyzeSubscription();
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {

                    }
                });
                break;


        }

        // With no details no token exists, so the user sees a payment error and no
        // GetPremiumAction is sent; a product id outside the four cases sends nothing either.
        if (details == null)
            NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.error_payment));
        else {
            // Pass the purchase token on with a GetPremiumAction
            switch (productId){
                case "co.lorretia.mind.upgrade.week.second":
                    // The action carries its source name, the product id, the purchase token and
                    // two analytics ids to the data layer.
                    userMadeAction(new GetPremiumAction("ContentActivity",productId,details.purchaseData.purchaseToken, AnalyticsManager.getAppsFlyerUID(), AnalyticsManager.getAppmetricaId()));
                    break;
                case "co.lorretia.mind.upgrade.month.second":
                    userMadeAction(new GetPremiumAction("ContentActivity",productId,details.purchaseData.purchaseToken, AnalyticsManager.getAppsFlyerUID(), AnalyticsManager.getAppmetricaId()));
                    break;
                case "co.lorretia.mind.upgrade.year.second":
                    userMadeAction(new GetPremiumAction("ContentActivity",productId,details.purchaseData.purchaseToken, AnalyticsManager.getAppsFlyerUID(), AnalyticsManager.getAppmetricaId()));
                    break;
                case "co.lorretia.mind.upgrade.lifetime":
                    userMadeAction(new GetPremiumAction("ContentActivity",productId,details.purchaseData.purchaseToken, AnalyticsManager.getAppsFlyerUID(), AnalyticsManager.getAppmetricaId()));
                    break;
            }


        }
    }


    @Override
    public void onPurchaseHistoryRestored() {
        // Restored purchase history can change ownership, so premium status is recomputed.
        checkPremium();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        try {
            // Any exception is swallowed, leaving isBillingSupport at its previous value, which is
            // false on first start.
            isBillingSupport = bp.isSubscriptionUpdateSupported();
        } catch (Exception ex) {
        }


        if (bp.isInitialized()) {
            // Owned purchases are loaded from the store before checkPremium, so the isSubscribed
            // and isPurchased checks see current data; on failure nothing is rechecked.
            bp.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                @Override
                public void onPurchasesSuccess() {
                    checkPremium();
                }

                @Override
                public void onPurchasesError() {
                }
            });
        }
    }

    /**
     * Synchronized on the activity so calls from billing and connectivity callbacks run one at a
     * time; the price callbacks it starts run later, outside that lock. Returns early until the
     * processor is initialized.
     */
    private synchronized void checkPremium() {
        if (!bp.isInitialized())
            return;

        // Premium if any of the seven ids is owned; e.g. with only the old yearly subscription
        // active the first six checks are false and the last makes purchased true. The lifetime id
        // is the only one checked with isPurchased.
        boolean purchased = bp.isSubscribed("co.lorretia.mind.upgrade.month.second");
        purchased = purchased || bp.isSubscribed("co.lorretia.mind.upgrade.week.second");
        purchased = purchased || bp.isPurchased("co.lorretia.mind.upgrade.lifetime");
        purchased = purchased || bp.isSubscribed("co.lorretia.mind.upgrade.year.second");

        // Old subscriptions
        purchased = purchased || bp.isSubscribed("co.lorretia.mind.upgrade.month");
        purchased = purchased || bp.isSubscribed("co.lorretia.mind.upgrade.yearhalf");
        purchased = purchased || bp.isSubscribed("co.lorretia.mind.upgrade.year");

        /*
         * store prices
         *
         * - week subscription
         * */


        bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.week.second", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (!products.isEmpty()) {
                    SkuDetails sku = products.get(0);
                    // Caches the numeric price and its display text; String.valueOf turns a null
                    // priceText into the text "null".
                    PController.setCurrencyWeekPriceText(sku.priceValue, String.valueOf(sku.priceText));
                }
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });

        /*
         * - year subscription
         * */


        bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.year.second", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (!products.isEmpty()) {
                    SkuDetails sku = products.get(0);
                    // Same caching, for the yearly price.
                    PController.setCurrencyYearlyPriceText(sku.priceValue, String.valueOf(sku.priceText));
                }
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });

        /*
         * - lifetime subscription
         * */

        bp.getPurchaseListingDetailsAsync("co.lorretia.mind.upgrade.lifetime", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (!products.isEmpty()) {
                    SkuDetails sku = products.get(0);
                    // Same caching for the lifetime price, fetched through purchase listings.
                    PController.setCurrencyLifetimePriceText(sku.priceValue, String.valueOf(sku.priceText));
                }
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });


        /*
         * - monthly subscription
         * */

        bp.getSubscriptionListingDetailsAsync("co.lorretia.mind.upgrade.month.second", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                if (!products.isEmpty()) {
                    SkuDetails sku = products.get(0);
                    // Same caching, for the monthly price.
                    PController.setCurrencyMonthlyPriceText(sku.priceValue, String.valueOf(sku.priceText));
                }
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });

        // Set right away, without waiting for any price callback above.
        PController.setSubscriptionPremium(purchased);

        // Runs every time premium is recomputed, not only after a purchase.
        analyzeSubscription();
    }

    private void analyzeSubscription() {
        // Stays empty if none of the ids below is active; that empty id is still looked up, and
        // the null check and catch cover the result.
        String productId = "";

        try {
            // Get a last purchase date

            if (bp.isSubscribed("co.lorretia.mind.upgrade.month.second"))
                productId = "co.lorretia.mind.upgrade.month.second";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.week.second"))
                productId = "co.lorretia.mind.upgrade.week.second";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.lifetime"))
                productId = "co.lorretia.mind.upgrade.lifetime";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.year.second"))
                productId = "co.lorretia.mind.upgrade.year.second";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.month"))
                productId = "co.lorretia.mind.upgrade.month";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.yearhalf"))
                productId = "co.lorretia.mind.upgrade.yearhalf";
            else if (bp.isSubscribed("co.lorretia.mind.upgrade.year"))
                productId = "co.lorretia.mind.upgrade.year";


            PurchaseInfo purchaseInfo = bp.getSubscriptionPurchaseInfo(productId);

            if (purchaseInfo != null) {
                // purchaseTime is turned into text and parsed by the Date(String) constructor; a
                // parse failure throws and is swallowed by the catch below.
                Date subscriptionDate = new Date(String.valueOf(purchaseInfo.purchaseData.purchaseTime));
                Date installDate = ru.ralmezo.resources.utils.Utils.getAppInstallDate(this);
                // Reported only when the install date is known, so analytics always receives both
                // dates.
                if (installDate != null)
                    AnalyticsManager.onGetLastPurchaseDate(installDate, subscriptionDate);
            }

        } catch (Exception unext) {
        }

    }

    @Override
    public void onNegativeButtonClicked() {
    }

    @Override
    public void onNeutralButtonClicked() {
    }

    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        // A rating of 5 offers the store, 4 shows a thank-you text, and any other value opens the
        // feedback checklist.
        switch (rate) {
            case 4:
                showDialogSampleText();
                break;
            case 5:
                showDialogStore();
                break;
            default:
                showDialogAnswer();
        }
    }

    private String[] getStringsAnswerRating() {
        // The last preset stays fixed at the end while the others are shuffled; e.g. [A, B, C, D,
        // Other] may become [C, A, D, B, Other]. An empty resource array would make the
        // last-element read throw.
        String[] answerRating = getResources().getStringArray(R.array.rating_dialog_presets_answer);
        String lastAnswer = answerRating[answerRating.length - 1];
        ArrayList<String> answerRatingList = new ArrayList<>();

        for (byte i = 0; i < answerRating.length - 1; i++)
            answerRatingList.add(answerRating[i]);

        Collections.shuffle(answerRatingList);
        answerRatingList.add(lastAnswer);

        // The target array has the original length, so toArray fills it and returns that same
        // array.
        String[] newAnswerRating = new String[answerRating.length];
        return answerRatingList.toArray(newAnswerRating);
    }

    private void showDialogAnswer() {
        // A mutable holder is needed because the lambda below can only capture effectively final
        // variables.
        AtomicBoolean checkedLast = new AtomicBoolean(false);
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this);
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
        builder.setMessage(R.string.rating_dialog_negative_feedback);
        // Five unchecked flags are given; position 4 is the fifth item, which
        // getStringsAnswerRating keeps last when the preset array holds five strings.
        builder.setMultiChoiceItems(getStringsAnswerRating(), new boolean[]{false, false, false, false, false}, (dialog, position, checked) -> {
            if (position == 4)
                checkedLast.set(checked);
        });

        builder.addButton(getString(R.string.rating_dialog_submit), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimary), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Only the state at the moment of Submit counts: the follow-up dialog opens if the
                // last item is checked then.
                if (checkedLast.get())
                    showDialogMoreInfo();

                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDialogMoreInfo() {
        // Shows the footer_layout view as a header; the submit button only dismisses, and nothing
        // from that layout is read here.
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setHeaderView(R.layout.footer_layout)
                .addButton(getString(R.string.rating_dialog_submit), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimary), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showDialogSampleText() {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle("NIMBUS MIND")
                .setMessage(R.string.rating_dialog_description_4)
                .addButton(getString(R.string.rating_dialog_ok), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimary), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.END, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showDialogStore() {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                .setTitle("NIMBUS MIND")
                .setMessage(R.string.rating_dialog_open_store)
                .addButton(getString(R.string.rating_dialog_submit), ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.colorPrimary), CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    // The store opens before the dialog is dismissed.
                    openStore();
                    dialog.dismiss();
                })
                .show();
    }

    private void openStore() {
        String appAddress = this.getPackageName();
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appAddress));
        // The flags start the store as its own task or document and keep it out of this app's back
        // stack.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }


}
