/*
 * Shows a subscription offer screen and starts the chosen purchase. A caller builds the arguments
 * with getBundle, which also logs the screen view; initUI reads the Type back, and iniPrices adds
 * one PaymentButtonView for each non-empty price from PController. Tapping a button stores a
 * subIndex, and the continue view maps that index to a purchase call on the hosting
 * ContentActivity. While the fragment is registered as an observer the ad view is hidden, and a
 * PremiumModel update closes the screen.
 */
package co.lorretia.mind.fragments.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import co.lorretia.mind.ContentActivity;
import co.lorretia.mind.R;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.views.DelayClickFrameLayout;
import co.lorretia.mind.views.PaymentButtonView;

import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.actions.settings.ChangeAdViewVisibilityAction;
import com.bravivel.datacontroller.models._interfaces.PremiumModelID;
import com.bravivel.datacontroller.models.profile.PremiumModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.utils.PController;

@SuppressWarnings("deprecation")
public class PaymentFragment extends NimbusFragment implements PremiumModelID {

    private View ivBack;
    private LinearLayout containerPaymentBtns;
    private DelayClickFrameLayout delayContinue;

    /**
     * Selected offer as read by onClick: 0 month, 1 week, 2 year, 3 lifetime. The initial -1 means
     * nothing is chosen, so continue does nothing until iniPrices or a tap sets a value.
     */
    private int subIndex = -1;

    private Type choicedType;

    /**
     * subName and referrer only go to the analytics event; the bundle carries just the Type under
     * "TYPE", which resumeBundle reads back.
     */
    public static Bundle getBundle(Type type, String subName, String referrer) {
        AnalyticsManager.onSubscriptionScreenShowed(subName, type.name(), referrer);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TYPE", type);
        return bundle;
    }

    public static Bundle getBundle(Type type, String subName) {
        // Same as the three-argument form but logs the fixed referrer text "referrer".
        AnalyticsManager.onSubscriptionScreenShowed(subName, type.name(), "referrer");
        Bundle bundle = new Bundle();
        bundle.putSerializable("TYPE", type);
        return bundle;
    }

    private void resumeBundle() {
        // Any failure while reading the arguments, such as absent fragment data or a value of
        // another class, falls back to FEATURES.
        try {
            choicedType = (Type) getFragmentData().getSerializable("TYPE");
        } catch (Exception e) {
            choicedType = Type.FEATURES;
        }
    }


    /**
     * MEDITATION and MEDITATION_SERIES share the value 0, so val alone cannot tell them apart.
     */
    public static enum Type {
        MEDITATION(0),
        MEDITATION_SERIES(0),
        MUSIC(1),
        SOUND(2),
        VIDEO(3),
        BELLS(4),
        OFFLINE(5),
        FEATURES(6);

        int val;

        Type(int val) {
            this.val = val;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_premium_full_info;
    }

    @Override
    protected void initUI(View root) {
        // Must run before iniPrices so that choicedType is filled from the arguments.
        resumeBundle();
        ivBack = root.findViewById(R.id.iv_back);
        containerPaymentBtns = root.findViewById(R.id.container_payment_btns);
        delayContinue = root.findViewById(R.id.delay_continue);
        iniPrices(choicedType);
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), false));
    }

    @Override
    protected void onFragmentUnregisteredAsObserver() {
        super.onFragmentUnregisteredAsObserver();
        // On leaving, the ad view comes back only for users without a subscription, undoing the
        // hide sent on registration.
        sendAction(new ChangeAdViewVisibilityAction(getObserverTag(), !PController.hasSubscribe()));
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(this);
        delayContinue.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                initBackPressed();
                break;
            case R.id.delay_continue:
                // Any subIndex outside 0 to 3, including the initial -1, starts no purchase. Each
                // call casts the host to ContentActivity and is skipped while the fragment has no
                // activity.
                switch (subIndex) {
                    case 0:
                        if (getActivity() != null) ((ContentActivity) getActivity()).getMonthSubscription();
                        break;
                    case 1:
                        if (getActivity() != null) ((ContentActivity) getActivity()).getWeekSubscription();
                        break;
                    case 2:
                        if (getActivity() != null) ((ContentActivity) getActivity()).getYearSubscription();
                        break;
                    case 3:
                        if (getActivity() != null) ((ContentActivity) getActivity()).getLifetimePurchase();
                        break;
                }
                break;
        }
    }

    @Override
    public void onUpdateData(Model data) {
        if (data instanceof PremiumModel) {
            // A PremiumModel arriving means the purchase state changed, so the screen closes
            // itself.
            initBackPressed();
        }
    }

    private void iniPrices(Type type) {
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        containerPaymentBtns.removeAllViews();

        String monthPrice = PController.getCurrencyMonthlyPriceText();

        String trialPrice = PController.getCurrencyWeekPriceValue();
        String lifetimePrice = PController.getCurrencyLifetimePriceValue();
        String yearPrice = PController.getCurrencyYearlyPriceText();

        LinearLayout.LayoutParams prm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // If at least one price is known, the continue view is shown and subIndex starts at 0,
        // which onClick maps to the month purchase until another button is tapped.
        if (!TextUtils.isEmpty(trialPrice) ||
                !TextUtils.isEmpty(monthPrice) ||
                !TextUtils.isEmpty(yearPrice) ||
                !TextUtils.isEmpty(lifetimePrice)) {
            delayContinue.setVisibility(View.VISIBLE);
            subIndex = 0;
        }

        // Buttons are added in the order month, trial, year, and each appears only when its price
        // text is non-empty; the same wrap-content params are reused for all of them.
        if (!TextUtils.isEmpty(monthPrice)) {
            containerPaymentBtns.addView(getPaymentBtn(R.string.month_one, monthPrice,
                    "",
                    "", monthClickListener), prm);
        }

        if (!TextUtils.isEmpty(trialPrice)) {
            containerPaymentBtns.addView(getPaymentBtn(
                    R.string.trial_7,
                    trialPrice,
                    getString(R.string.then_pay, PController.getCurrencyYearlyPriceValuePerMonth()),
                    "",
                    weekClickListener), prm);
        }

        if (!TextUtils.isEmpty(yearPrice)) {
            containerPaymentBtns.addView(getPaymentBtn(
                    R.string.year_1,
                    yearPrice,
                    getString(R.string.limited_time_offer),
                    getString(R.string.special_offer), yearClickListener), prm);
        }
    }

    /**
     * Each listener first marks the tapped button as the only selected one, then stores the index
     * that onClick reads.
     */
    View.OnClickListener monthClickListener = view -> {
        resetAllCheckBtns((PaymentButtonView) view);
        subIndex = 0;
    };

    View.OnClickListener weekClickListener = view -> {
        resetAllCheckBtns((PaymentButtonView) view);
        subIndex = 1;
    };

    View.OnClickListener yearClickListener = view -> {
        resetAllCheckBtns((PaymentButtonView) view);
        subIndex = 2;
    };

    View.OnClickListener lifetimeClickListener = view -> {
        resetAllCheckBtns((PaymentButtonView) view);
        subIndex = 3;
    };

    private void resetAllCheckBtns(PaymentButtonView btn) {
        // Every child is cast to PaymentButtonView, which holds because iniPrices adds nothing
        // else. The tag holds the view itself on the tapped button and null on the rest, and
        // updateUI runs on each button after its tag is set.
        for (int i = 0; i < containerPaymentBtns.getChildCount(); i++) {
            PaymentButtonView btnView = (PaymentButtonView) containerPaymentBtns.getChildAt(i);
            btnView.setTag(btnView == btn ? btnView : null);

            btnView.updateUI();
        }
    }

    private View getPaymentBtn(@StringRes int month, String price, String saving, String badgeTag, View.OnClickListener listener) {
        PaymentButtonView btn = new PaymentButtonView(getContext());
        btn.setContent(getResources().getString(month), price, badgeTag);
        btn.setOnClickListener(listener);
        return btn;
    }
}
