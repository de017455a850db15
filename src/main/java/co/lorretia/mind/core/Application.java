/*
 * Sets up the app process. It wraps the base context in a locale-aware one and hands the shared
 * Interactor a fresh locale context whenever the configuration changes. At start it either enables
 * Stetho and logs signing hashes (dev mode) or starts Intercom and OneSignal, then gives
 * AnalyticsManager adapters that forward tags and user attributes to those SDKs, plus the
 * GoogleFitManager singleton. getInteractor also installs the default user informer and applies
 * the saved theme each time it is called.
 */
package co.lorretia.mind.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import co.lorretia.mind.utils.NimbusSpecialInformer;
import co.lorretia.mind.utils.ThemeUtils;
import co.lorretia.mind.utils.googlefit.GoogleFitManager;

import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.facebook.stetho.Stetho;
import com.fifed.architecture.app.application.core.BaseApp;
import com.fifed.architecture.app.utils.user_informer.UserSpecialInformer;
import com.onesignal.OneSignal;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import ru.ralmezo.resources.utils.LanguageUtils;
import ru.ralmezo.resources.utils.Utils;

public class Application extends BaseApp {

    /**
     * Assigned in onCreate; null until the Application has been created.
     */
    private static Application instance;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens before the framework attaches the context, so resources resolved
        // through the application context come from the locale context that LanguageUtils builds.
        super.attachBaseContext(LanguageUtils.getLocaleContext(base));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or locale change the Interactor receives a context built from the new
        // configuration.
        releaseInteractor();
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Static so callers without an Application reference can trigger it; it reads the inherited
     * context field, so that field must already be set.
     */
    public static void releaseInteractor() {
        Interactor.getInstance(context)
                .onConfigurationChange(LanguageUtils.getLocaleContext(context));
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that code the base class runs during creation can already
        // reach getInstance.
        instance = this;
        super.onCreate();

        if (Utils.isDevMode()) {
            Stetho.initializeWithDefaults(this);
            showFingerPrint();
        } else {
            Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
            Intercom.setLogLevel(Log.DEBUG);
            OneSignal.initWithContext(context);
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        }

        // The adapters are passed even in dev mode, where the SDKs were not initialised; the SDK
        // calls in sendTag, deleteTag, setUserAttr, setUserName and registerIdentifiedUser sit in
        // try/catch, so a failing call is dropped.
        AnalyticsManager.init(Utils.isDevMode(), this, new AnalyticsManager.OneSignalImpl() {
            @Override
            public void sendTag(String key, String value) {
                try {
                    OneSignal.sendTag(key, value);
                } catch (Exception e) {

                }
            }

            @Override
            public void deleteTag(String key) {
                try {
                    OneSignal.deleteTag(key);
                } catch (Exception e) {

                }
            }

        }, new AnalyticsManager.IntercomImpl() {
            @Override
            public void setUserAttrs(UpdateAnalyticInfoAction.Action action, String uid, String name, String email, Map<String, Object> attrs) {
                // On login or logout the current Intercom user is logged out first, so the
                // registration below is made with no previous identity attached.
                if (action.equals(UpdateAnalyticInfoAction.Action.LOGIN) || action.equals(UpdateAnalyticInfoAction.Action.LOGOUT)) {
                    Intercom.client().logout();
                }

                Registration registration = Registration.create()
                        .withUserId(uid)
                        .withUserAttributes(new UserAttributes.Builder()
                                .withUserId(uid)
                                .withName(name)
                                .withEmail(email)
                                .withCustomAttributes(attrs)
                                .build()
                        );

                // Only a non-empty email is also set on the registration itself; the attributes
                // built above carry the email either way.
                if (!TextUtils.isEmpty(email)) {
                    registration.withEmail(email);
                }

                try {
                    Intercom.client().registerIdentifiedUser(registration);
                } catch (Exception e) {

                }
            }

            @Override
            public void setUserAttr(String attrName, String attrValue) {
                try {
                    Intercom.client().updateUser(new UserAttributes.Builder()
                            .withCustomAttribute(attrName, attrValue)
                            .build()
                    );
                } catch (Exception e) {

                }
            }

            @Override
            public void setUserName(String name) {
                try {
                    Intercom.client().updateUser(new UserAttributes.Builder()
                            .withName(name)
                            .build()
                    );
                } catch (Exception e) {

                }
            }
        }, GoogleFitManager.getInstance());

    }

    /**
     * Besides returning the singleton, each call resets the default UserSpecialInformer and
     * applies the theme whose ID the Interactor reports as active.
     */
    @Override
    public Interactor getInteractor() {
        Interactor interactor = Interactor.getInstance(context);

        UserSpecialInformer.setDefInstance(NimbusSpecialInformer.getInstance());
        ThemeUtils.setTheme(ThemeUtils.Theme.getThemeByID(interactor.getActiveAppThemeID()));
        return interactor;
    }

    /**
     * For each signing certificate of this package, logs the Base64 of its SHA digest (SHA-1 under
     * the standard Java name) under the tag "Hash:". If the lookup or the digest fails, the
     * exception is ignored and nothing is logged.
     */
    private void showFingerPrint() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Hash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }

    }
}
