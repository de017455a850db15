/*
 * Routes each settings row to its destination. Theme, language, voice, blog, FAQ, about, legal and
 * premium open other fragments or pages, rate opens a rating dialog, and help and Telegram start
 * external activities. Theme, language and voice labels are filled once in initUI from stored
 * preferences. The account row sends an authorization check, and only a UserIsAuthModel reply
 * opens user info. The switch and the shared GoogleFitManager keep each other in step through a
 * listener that is attached on observer registration and cleared on unregistration.
 */
package co.lorretia.mind.fragments.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import co.lorretia.mind.R;
import co.lorretia.mind.dialogs.BottomSheetLegalMenu;
import co.lorretia.mind.fragments.FragmentID;
import co.lorretia.mind.fragments.NimbusFragment;
import co.lorretia.mind.fragments.NimbusFragmentData;
import co.lorretia.mind.utils.NimbusSpecialInformer;
import co.lorretia.mind.utils.ThemeUtils;
import co.lorretia.mind.utils.Utils;
import co.lorretia.mind.utils.googlefit.GoogleFitManager;

import com.bravivel.datacontroller.actions.auth.CheckUserAuthorizationAction;
import com.bravivel.datacontroller.models._interfaces.UserIsAuthModelID;
import com.bravivel.datacontroller.models.auth.UserIsAuthModel;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.stepstone.apprating.AppRatingDialog;

import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.LanguageUtils;
import ru.ralmezo.resources.utils.PController;
import ru.ralmezo.resources.utils.VoiceUtils;

public class SettingsFragment extends NimbusFragment implements BottomSheetLegalMenu.BottomSheetLegalMenuListener, UserIsAuthModelID {

    private View ivBack;
    private View llAccount;
    private View llContainerTheme;
    private View llContainerLanguage;
    private View llContainerFAQ;
    private View llAbout;
    private View llRate;
    private ImageView ivTheme;
    private TextView tvTheme;
    private TextView tvLanguage;
    private View llLegal;
    /**
     * Holds the legal bottom sheet so it can be dismissed when the fragment stops observing; it
     * stays null until the legal row is first tapped.
     */
    private BottomSheetLegalMenu dialog;
    private View llBlog;
    private SwitchCompat swGoogleFit;
    private View llContainerGoogleFit;
    private View btnPremium;
    private View llHepl;
    private TextView tvVoice;
    private View llVoiceTheme;
    private View llTelegram;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initUI(View rootView) {
        ivBack = rootView.findViewById(R.id.iv_back);
        llAccount = rootView.findViewById(R.id.ll_container_account);
        llContainerTheme = rootView.findViewById(R.id.ll_container_theme);
        llVoiceTheme = rootView.findViewById(R.id.ll_container_voice);
        tvVoice = rootView.findViewById(R.id.tv_voice_title);
        ivTheme = rootView.findViewById(R.id.iv_theme);
        tvTheme = rootView.findViewById(R.id.tv_theme);
        llContainerLanguage = rootView.findViewById(R.id.ll_container_language);
        tvLanguage = rootView.findViewById(R.id.tv_language_title);
        llContainerGoogleFit = rootView.findViewById(R.id.ll_container_google_fit);
        swGoogleFit = rootView.findViewById(R.id.switch_google_fit);
        llContainerFAQ = rootView.findViewById(R.id.ll_container_faq);
        llBlog = rootView.findViewById(R.id.ll_container_blog);
        llAbout = rootView.findViewById(R.id.ll_container_about);
        llTelegram = rootView.findViewById(R.id.ll_container_telegram);
        llRate = rootView.findViewById(R.id.ll_container_rate);
        llHepl = rootView.findViewById(R.id.ll_container_help);
        llLegal = rootView.findViewById(R.id.ll_container_legal);
        btnPremium = rootView.findViewById(R.id.btn_premium);

        // The Google Fit row is made visible only when that app is installed, and its switch
        // starts from the manager's current client state; otherwise the row keeps its layout
        // visibility.
        if (GoogleFitManager.getInstance().hasInstalledGoogleFitApp()) {
            llContainerGoogleFit.setVisibility(View.VISIBLE);
            swGoogleFit.setChecked(GoogleFitManager.getInstance().isClientEnabled());
        }

        // The FAQ and blog rows are made visible only when the interface language is Russian.
        if (LanguageUtils.getCurrentLanguage(getActivity()) == LanguageUtils.Language.RUSSIAN) {
            llContainerFAQ.setVisibility(View.VISIBLE);
            llBlog.setVisibility(View.VISIBLE);
        }

        checkPremium();
        updateTheme();
        updateLanguage();
        updateVoice();
    }

    @Override
    protected void setListeners() {
        ivBack.setOnClickListener(v -> getActivity().onBackPressed());
        // Sends an authorization check instead of navigating; navigation happens in onUpdateData
        // if a UserIsAuthModel comes back.
        llAccount.setOnClickListener(v ->  sendAction(new CheckUserAuthorizationAction(getObserverTag())));

        llContainerTheme.setOnClickListener(v -> {
            changeFragmentTo(new NimbusFragmentData(FragmentID.APP_THEME_FRAGMENT));
        });
        llContainerLanguage.setOnClickListener(v -> {
            changeFragmentTo(new NimbusFragmentData(FragmentID.APP_LANGUAGE_FRAGMENT));
        });
        llVoiceTheme.setOnClickListener(v -> {
            changeFragmentTo(new NimbusFragmentData(FragmentID.APP_VOICE_FRAGMENT));
        });
        llBlog.setOnClickListener(v -> {
            changeFragmentTo(new NimbusFragmentData(FragmentID.APP_BLOG_FRAGMENT));
        });

        // Turning the switch on enables the Fit client only when the Google API is available;
        // otherwise the switch is reset and a message is shown. Resetting with setChecked(false)
        // runs this same listener again with false, which calls disableFitClient.
        swGoogleFit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (GoogleFitManager.getInstance().isGoogleApiAvailable()) {
                    GoogleFitManager.getInstance().enableFitClient();
                } else {
                    swGoogleFit.setChecked(false);
                    NimbusSpecialInformer.getInstance().showInformationForUser(getString(R.string.common_google_play_services_update_title));
                }
            } else {
                GoogleFitManager.getInstance().disableFitClient();
            }
        });

        llContainerFAQ.setOnClickListener(v ->
                changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_FRAGMENT,
                        WebViewFragment.getBundle(getString(R.string.faq_title), getString(R.string.faq_url))
                ))
        );

        llAbout.setOnClickListener(v ->
                changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_FRAGMENT,
                        WebViewFragment.getBundle(getString(R.string.about_us), getString(R.string.about_us_url))
                ))
        );

        llRate.setOnClickListener(v -> {
            showDialog();
        });

        // Opens the channel in the Telegram app through its own URI scheme when that package is
        // installed, and through a web link otherwise. Nothing happens once the fragment has no
        // activity.
        llTelegram.setOnClickListener( v -> {
            if (getActivity() != null) {
                if(Utils.isAppAvailable(getActivity(), "org.telegram.messenger")){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("tg://resolve?domain=examplechannel")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://telega.at/examplechannel")));
                }
            }
        });

        llHepl.setOnClickListener(v -> {
            // The mailto intent is started directly. If nothing can handle it, the
            // contact-us message is shown instead of the activity start failing.
            try {
                startActivity(
                        new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", getString(R.string.contact_email), null)));
            } catch (ActivityNotFoundException e) {
                NimbusSpecialInformer.getInstance().showInfoErrorForUser(getString(R.string.contact_us));
            }
        });

        // A new bottom sheet is created on each tap and kept in dialog; the user's choice comes
        // back through onChoiceTerms, onChoicePrivacy or onChoiceSubscription.
        llLegal.setOnClickListener(v -> {
            dialog = new BottomSheetLegalMenu();
            dialog.show(getActivity(), this);
        });

        // Opens the payment screen for the meditation type, passing null and the settingsButton
        // string unchanged to PaymentFragment.getBundle.
        btnPremium.setOnClickListener(
                view ->
                    changeFragmentTo(new NimbusFragmentData(FragmentID.PAYMENT_FRAGMENT,
                            PaymentFragment.getBundle(PaymentFragment.Type.MEDITATION, null, "settingsButton")))
        );
    }

    /**
     * Builds a five-star rating dialog with no preselected rating and no comment box, cancelable
     * by back or an outside touch. This fragment is set as the dialog's target, with its own id as
     * the request code.
     */
    private void showDialog(){
        AppRatingDialog.Builder builder = new AppRatingDialog.Builder()
                .setPositiveButtonText(R.string.rating_dialog_submit)
                .setTitle(R.string.rating_dialog_title)
                .setDescription(R.string.rating_dialog_description)
                .setStarColor(R.color.greyish_brown)
                .setNumberOfStars(5)
                .setDefaultRating(0)
                .setNoteDescriptionTextColor(R.color.common_google_signin_btn_text_dark_default)
                .setTitleTextColor(R.color.black)
                .setCommentInputEnabled(false)
                .setDescriptionTextColor(R.color.intercom_grey_composer_divider)
                .setWindowAnimation(R.style.Widget_AppCompat_ActionBar_Solid)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        builder.create(getFragmentManager())
                .setTargetFragment(this, this.getId())
                .show();
    }

    /**
     * Maps the stored theme to an icon and a label; only the three listed themes change the views.
     */
    private void updateTheme() {
        ThemeUtils.Theme currentTheme = ThemeUtils.getCurrentTheme();
        switch (currentTheme) {
            case Auto:
                ivTheme.setImageResource(R.drawable.ic_theme_auto);
                tvTheme.setText(R.string.auto_theme);
                break;
            case Light:
                ivTheme.setImageResource(R.drawable.ic_theme_light);
                tvTheme.setText(R.string.light_theme);
                break;
            case Dark:
                ivTheme.setImageResource(R.drawable.ic_theme_dark);
                tvTheme.setText(R.string.dark_theme);
                break;
        }
    }

    /**
     * Only Russian gets its own label; every other language shows the English label.
     */
    private void updateLanguage() {
        LanguageUtils.Language currentLanguage = LanguageUtils.getCurrentLanguage(getContext());
        switch (currentLanguage) {
            case RUSSIAN:
                tvLanguage.setText(R.string.russian_title);
                break;
            default:
                tvLanguage.setText(R.string.english_title);
        }
    }

    /**
     * Only MALE gets the male label; any other voice shows the female label.
     */
    private void updateVoice() {
        Voice currentVoice = VoiceUtils.getCurrentVoice(getContext());
        switch (currentVoice) {
            case MALE:
                tvVoice.setText(R.string.male);
                break;
            default:
                tvVoice.setText(R.string.female);
        }
    }

    /**
     * Clearing the manager's listener stops the shared singleton from updating this fragment's
     * switch after it stops observing. An open legal sheet is dismissed at the same time.
     */
    @Override
    protected void onFragmentUnregisteredAsObserver() {
        GoogleFitManager.getInstance().setListener(null);
        if (dialog != null && !dialog.isDetached()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onFragmentRegisteredAsObserver() {
        // The manager reports client initialization and the switch is set to match. When the
        // reported value differs from the switch state, setChecked also fires the switch listener,
        // which runs the enable or disable path from setListeners.
        GoogleFitManager.getInstance().setListener(isClientInited -> {
            swGoogleFit.setChecked(isClientInited);
        });
    }

    @Override
    public void onUpdateData(Model model) {
        // Any UserIsAuthModel opens the user info screen; its contents are not inspected.
        if (model instanceof UserIsAuthModel) {
            changeFragmentTo(new NimbusFragmentData(FragmentID.USER_INFO_FRAGMENT));
        }
    }

    @Override
    public void onChoiceTerms() {
        // Each legal choice opens the web view fragment with a title and URL taken from string
        // resources.
        changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_FRAGMENT,
                WebViewFragment.getBundle(getString(R.string.terms_and_conditions), getString(R.string.terms_and_conditions_url))
        ));
    }

    @Override
    public void onChoicePrivacy() {
        changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_FRAGMENT,
                WebViewFragment.getBundle(getString(R.string.privacy_policy), getString(R.string.privacy_policy_url))
        ));
    }

    @Override
    public void onChoiceSubscription() {
        changeFragmentTo(new NimbusFragmentData(FragmentID.WEB_VIEW_FRAGMENT,
                WebViewFragment.getBundle(getString(R.string.auto_renewing_subscription_policy), getString(R.string.auto_renewing_subscription_policy_url))
        ));
    }

    /**
     * The premium button is hidden for subscribers. This is checked once, when the UI is built.
     */
    private void checkPremium() {
        if (PController.hasSubscribe()) {
            btnPremium.setVisibility(View.GONE);
        }
    }
}
