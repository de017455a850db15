/*
 * Sends app analytics events and user-profile attributes to AppMetrica (YandexMetrica), Amplitude,
 * the Facebook AppEventsLogger, AppsFlyer and Appsee, and to the OneSignalImpl, IntercomImpl and
 * GoogleFitImpl callbacks the app supplies. All state is static, and init must run before the
 * other methods because it stores the context, the Gson instance and the callbacks they use. When
 * isDevMode is true, init only stores fields and the reporting methods return early, so nothing
 * reaches the SDKs; only the stop branches of the two player methods still reach googleFit. Most
 * event methods build a Map that Gson turns into JSON for AppMetrica and Amplitude, plus a
 * parallel Bundle for Facebook. activeVideoTheme, set through setActiveVideoTheme, is read by the
 * player methods to add a background name to their events.
 */
package com.bravivel.datacontroller;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;
import com.appsee.Appsee;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bravivel.datacontroller.actions.profile.UpdateAnalyticInfoAction;
import com.bravivel.datacontroller.audio_player_service.PlayerState;
import com.bravivel.datacontroller.utils.AmplitudePropertyUtil;
import com.bravivel.datacontroller.utils.CurrencyConverter;
import com.bravivel.nimbus_sdk.AudioThemeController;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fifed.architecture.app.application.core.BaseApp;
import com.google.gson.Gson;
import com.yandex.metrica.AppMetricaDeviceIDListener;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.GenderAttribute;
import com.yandex.metrica.profile.UserProfile;

import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.MeditationGoal;
import ru.ralmezo.resources.enums.MeditationLevel;
import ru.ralmezo.resources.utils.Utils;

public class AnalyticsManager {

    /**
     * SKUs that onSubscriptionSuccess switches on to pick the event name; an SKU matching none of
     * the four leaves the event name as the empty string.
     */
    public static final String WEEK_SUBSCRIPTION = "co.lorretia.mind.upgrade.week.second";
    public static final String MONTHLY_SUBSCRIPTION = "co.lorretia.mind.upgrade.month.second";
    public static final String YEARLY_SUBSCRIPTION = "co.lorretia.mind.upgrade.year.second";
    public static final String LIFETIME_PURSHASE = "co.lorretia.mind.upgrade.lifetime";

    /**
     * Set by init and passed to every SDK call; init also casts it to Application when not in dev
     * mode, so it must be the Application object there.
     */
    private static Context context;
    /**
     * Created in init; event methods call gson.toJson, so a reporting call before init throws
     * NullPointerException (isDevMode is still false by default then).
     */
    private static Gson gson;
    /**
     * Dev-mode flag checked at the top of each reporting method; when true, nothing is sent to the
     * analytics SDKs.
     */
    private static boolean isDevMode;
    /**
     * Push-tag callback; onChangeRemindersCount, onChangeGender, onChangeName and
     * onChangeUserPremium check it for null before use.
     */
    private static OneSignalImpl oneSignalImpl;
    /**
     * User-attribute callback; the four single-attribute setters check it for null before use.
     */
    private static IntercomImpl intercomImpl;
    /**
     * Activity callback used by both player-state methods when playback stops, before the dev-mode
     * check.
     */
    private static GoogleFitImpl googleFit;
    /**
     * Starts empty and is replaced asynchronously by the AppMetrica device-ID callback; in dev
     * mode the ID is never requested, so getAppmetricaId keeps returning the empty value.
     */
    private static String appMetricaId = "";

    /**
     * Last video theme passed to setActiveVideoTheme; when non-null, its name is added as a
     * "...Background" parameter to player and bell-timer events.
     */
    private static IVideoTheme activeVideoTheme;

    /**
     * Stores every field first, then, outside dev mode, registers AppsFlyer with a conversion
     * listener, starts AppsFlyer, initializes Amplitude with foreground and session tracking,
     * activates AppMetrica and requests its device ID, and finally initializes the Facebook SDK.
     */
    public static void init(boolean isDevMode, Context context,
                            OneSignalImpl oneSignalImpl, IntercomImpl intercomImpl, GoogleFitImpl googleFit) {
        gson = new Gson();
        AnalyticsManager.isDevMode = isDevMode;
        AnalyticsManager.context = context;
        AnalyticsManager.oneSignalImpl = oneSignalImpl;
        AnalyticsManager.intercomImpl = intercomImpl;
        AnalyticsManager.googleFit = googleFit;

        // Returning after the assignments still leaves gson, context and the callbacks set, so
        // later calls can make their own dev-mode checks and the player stop branches can still
        // reach googleFit.
        if (isDevMode) return;

        Appsee.setDebugToLogcat(true);
        // Receives the install attribution and copies media source, campaign and the AppsFlyer ID
        // into both the AppMetrica and the Amplitude user profile.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Example: {af_status:"Non-organic", media_source:"ads"} with no campaign gives
                // mediaSource "ads" and campaign "Organic"; any other af_status, or a non-String
                // one, gives "Organic" for both.
                String mediaSource;
                String campaign;
                Object attrObj = conversionData.get("af_status");
                if (attrObj instanceof String && attrObj.equals("Non-organic")) {
                    Object mediaSourceObj = conversionData.get("media_source");
                    if (mediaSourceObj instanceof String)
                        mediaSource = (String) mediaSourceObj;
                    else
                        mediaSource = "Organic";
                    Object campaignObj = conversionData.get("campaign");
                    if (campaignObj instanceof String)
                        campaign = ((String) campaignObj);
                    else
                        campaign = "Organic";
                } else {
                    mediaSource = "Organic";
                    campaign = "Organic";
                }
                // Built after both values are resolved, so the AppMetrica and Amplitude profiles
                // get identical attributes.
                UserProfile userProfile = UserProfile.newBuilder()
                        .apply(Attribute.customString("media_source").withValue(mediaSource))
                        .apply(Attribute.customString("campaign").withValue(campaign))
                        .apply(Attribute.customString("appsflyerId").withValue(AnalyticsManager.getAppsFlyerUID()))
                        .build();
                YandexMetrica.reportUserProfile(userProfile);

                Identify identify = new Identify()
                        .set("media_source", mediaSource)
                        .set("campaign", campaign)
                        .set("appsflyerId", AnalyticsManager.getAppsFlyerUID());
                // The true argument is Amplitude's outOfSession flag, so this profile update does
                // not start or extend a user session.
                Amplitude.getInstance().identify(identify, true);

            }

            @Override
            public void onConversionDataFail(String err) {
                Log.d("LOG_TAG", "error getting conversion data: " + err);
            }

            // App-open attribution data is received but not used.
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        // The listener is handed over at init so that the conversion callbacks are in place before
        // start begins tracking.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, null);
        AppsFlyerLib.getInstance().start(context);
        // enableForegroundTracking needs the Application cast; any other Context type would throw
        // ClassCastException here.
        AmplitudeClient client = Amplitude.getInstance().initialize(context, "YOUR_AMPLITUDE_API_KEY");
        client.enableForegroundTracking((Application) context);
        Amplitude.getInstance().trackSessionEvents(true);

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Activation comes before updateAppMetricaId, because the device-ID request goes to the
        // SDK this call sets up.
        YandexMetrica.activate(context, config);
        YandexMetrica.enableActivityAutoTracking((Application) context);
        updateAppMetricaId();

        // The client token is set before sdkInitialize, and auto-init is enabled before
        // fullyInitialize; note that sdkInitialize takes BaseApp.getContext() rather than the
        // stored context.
        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN");
        FacebookSdk.sdkInitialize(BaseApp.getContext());
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        Log.d("MyState", " init AnalyticsManager");

    }

    /**
     * Asks AppMetrica for its device ID asynchronously; a null ID is ignored and errors are
     * dropped, so appMetricaId keeps its previous value in both cases.
     */
    private static void updateAppMetricaId() {
        YandexMetrica.requestAppMetricaDeviceID(new AppMetricaDeviceIDListener() {
            @Override
            public void onLoaded(String id) {
                if (id != null)
                    AnalyticsManager.appMetricaId = id;
            }

            @Override
            public void onError(AppMetricaDeviceIDListener.Reason reason) {

            }
        });
    }

    public static String getAppmetricaId() {
        return appMetricaId;
    }


    /**
     * Reads the ID from AppsFlyer on every call using the stored context, so it needs init to have
     * run first.
     */
    public static String getAppsFlyerUID() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * Sends the same app-wide unique ID as the user ID to both AppMetrica and Amplitude; it has no
     * dev-mode check, and onUpdateAuthChangeState calls it on login.
     */
    public static void setUserProfileID() {
        String appUuid = Utils.getInstance(context).getUniqueAppID();
        YandexMetrica.setUserProfileID(appUuid);
        Amplitude.getInstance().setUserId(appUuid);
    }

    /**
     * Starts the Appsee session recorder on each activity start, unless in dev mode.
     */
    public static void onActivityStart() {
        if (isDevMode) return;

        Appsee.start("YOUR_APPSEE_API_KEY");
    }

    /**
     * Has no dev-mode check, so the theme is tracked even when reporting is off; onVideoThemeSet
     * only reports a theme and does not change this field.
     */
    public static void setActiveVideoTheme(IVideoTheme activeVideoTheme) {
        AnalyticsManager.activeVideoTheme = activeVideoTheme;
    }

    /**
     * Sends an event with no parameters to AppMetrica, Amplitude and Facebook; AppsFlyer is not
     * called.
     */
    public static void sendEvent(String eventName) {
        if (isDevMode) return;
        YandexMetrica.reportEvent(eventName);
        Amplitude.getInstance().logEvent(eventName);
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }

    /**
     * The count is sent as a string everywhere, e.g. 3 becomes {"count":"3"} for AppMetrica and
     * Amplitude and a string "3" in the Facebook Bundle.
     */
    public static void onboardingSlidesShown(int count) {
        if (isDevMode) return;
        String sCount = String.valueOf(count);
        Map<String, Object> params = new HashMap<>();
        params.put("count", sCount);
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("onboardingSlidesShown", jsonParams);
        Amplitude.getInstance().logEvent("onboardingSlidesShown", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("count", sCount);
        AppEventsLogger.newLogger(context).logEvent("onboardingSlidesShown", parameters);
    }

    /**
     * Post ID and title go out as strings under the same keys to all three SDKs; a null name is
     * kept in the Bundle as a null string.
     */
    public static void blogPostShown(int id, String name) {
        if (isDevMode) return;
        String sId = String.valueOf(id);
        Map<String, Object> params = new HashMap<>();
        params.put("postId", sId);
        params.put("postTitle", name);
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("blogPostShown", jsonParams);
        Amplitude.getInstance().logEvent("blogPostShown", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("postId", sId);
        parameters.putString("postTitle", name);
        AppEventsLogger.newLogger(context).logEvent("blogPostShown", parameters);
    }

    /**
     * sku must be non-null, because a switch on a null String throws NullPointerException.
     * AppsFlyer and Facebook get the raw price and currency strings under the SKU-derived event
     * name; AppMetrica and Amplitude get a USD-converted price with the receipt and signature
     * attached.
     */
    public static void onSubscriptionSuccess(String sku, String priceInCurrency, String currencyCode, String receiptString, String signature) {
        if (isDevMode) return;
        String eventName = "";
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("AFEventParamRevenue", priceInCurrency);
        eventValue.put("AFEventParamCurrency", currencyCode);
        switch (sku) {
            case WEEK_SUBSCRIPTION:
                eventName = "1wSubscriptionSuccess";
                break;
            case MONTHLY_SUBSCRIPTION:
                eventName = "1mSubscriptionSuccess";
                break;
            case YEARLY_SUBSCRIPTION:
                eventName = "12mSubscriptionSuccess";
                break;
            case LIFETIME_PURSHASE:
                eventName = "LTSubscriptionSuccess";
                break;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);

        // The flag returned by CurrencyConverter.currencyIsValid picks the AppMetrica currency
        // (USD when true, otherwise Currency.getInstance(currencyCode)) and the Amplitude
        // revenue-type string.
        boolean unknown_currency = CurrencyConverter.currencyIsValid(currencyCode);
        Currency mCurrency = unknown_currency ? Currency.getInstance("USD") : Currency.getInstance(currencyCode);
        Double priceInUsd = CurrencyConverter.getPriceInUSD(priceInCurrency, currencyCode);
        // AppMetrica takes revenue in micro-units, so the USD price is multiplied by 1,000,000 and
        // rounded, e.g. 4.99 becomes 4,990,000.
        Long revenue = Math.round(priceInUsd * 1000000);
        Revenue.Receipt receipt = Revenue.Receipt.newBuilder()
                .withData(receiptString)
                .withSignature(signature)
                .build();
        Revenue revenueEvent = Revenue.newBuilderWithMicros(revenue, mCurrency)
                .withProductID(sku)
                .withQuantity(1)
                .withReceipt(receipt)
                .build();
        YandexMetrica.reportRevenue(revenueEvent);

        // Amplitude gets the USD price directly, with quantity left at the library default.
        com.amplitude.api.Revenue myRevenue = new com.amplitude.api.Revenue()
                .setProductId(sku).setPrice(priceInUsd).setRevenueType(unknown_currency ? "USD" : "currency not defined")
                .setReceipt(receiptString, signature);
        Amplitude.getInstance().logRevenueV2(myRevenue);

        // Facebook gets the same event name as AppsFlyer, with the unconverted price and currency
        // code as string parameters.
        Bundle parameters = new Bundle();
        parameters.putString("AFEventParamRevenue", priceInCurrency);
        parameters.putString("AFEventParamCurrency", currencyCode);
        AppEventsLogger.newLogger(context).logEvent(eventName, parameters);
    }

    /**
     * Reports the opened single by title under "singleOpen" to AppMetrica, Amplitude and Facebook.
     */
    public static void onSingleOpen(String title) {
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        params.put("singleName", title);
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("singleOpen", jsonParams);
        Amplitude.getInstance().logEvent("singleOpen", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("singleName", title);
        AppEventsLogger.newLogger(context).logEvent("singleOpen", parameters);
    }

    /**
     * daysCompleted is a string in the JSON (e.g. 4 becomes "4") but an int in the Facebook
     * Bundle.
     */
    public static void onSeriesOpen(String title, int progress) {
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        params.put("seriesName", title);
        params.put("daysCompleted", progress + "");
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("seriesOpen", jsonParams);
        Amplitude.getInstance().logEvent("seriesOpen", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("seriesName", title);
        parameters.putInt("daysCompleted", progress);
        AppEventsLogger.newLogger(context).logEvent("seriesOpen", parameters);
    }

    /**
     * Only keys with non-empty values go into the JSON, and the event is skipped when all three
     * are empty. AppsFlyer gets an empty parameter map, and Facebook gets only sourceName, even
     * when it is empty.
     */
    public static void onSubscriptionScreenShowed(String sourceName, String sourceType, String referrer) {
        if (isDevMode) return;
        if (TextUtils.isEmpty(sourceName) && TextUtils.isEmpty(sourceType) && TextUtils.isEmpty(referrer)) return;

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(sourceName)) params.put("sourceName", sourceName);
        if (!TextUtils.isEmpty(sourceType)) params.put("sourceType", sourceType);
        if (!TextUtils.isEmpty(referrer)) params.put("referrer", referrer);
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("subscriptionShown", jsonParams);
        Amplitude.getInstance().logEvent("subscriptionShown", AmplitudePropertyUtil.getProperty(jsonParams));
        AppsFlyerLib.getInstance().logEvent(context, "subscriptionShown", new HashMap<>());

        Bundle parameters = new Bundle();
        parameters.putString("sourceName", sourceName);
        AppEventsLogger.newLogger(context).logEvent("subscriptionShown", parameters);
    }

    /**
     * The content type picks the key prefix and event names; the checks run in the order single,
     * series episode, music, and the first match wins. Example: an ISeriesEpisode reports dayName
     * to AppMetrica and Amplitude as "dayFinished", and to AppsFlyer and Facebook as
     * "dayCompleted". Content of any other type returns without reporting.
     */
    public static void onFeedBackSend(ISoundContent ssc, boolean addToFavorites, int satisfiedLevel, String feedback) {
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        String type = "";
        if (ssc instanceof ISingleOption)
            type = "single";
        else if (ssc instanceof ISeriesEpisode)
            type = "day";
        else if (ssc instanceof IMusic)
            type = "music";
        if (TextUtils.isEmpty(type)) return;
        params.put(type + "Name", ssc.getSoundTitle());
        // Flags and levels are strings in the JSON map but typed boolean and int in the Bundle.
        params.put("addFavorite", addToFavorites + "");
        params.put("satisfiedLevel", satisfiedLevel + "");

        Bundle parameters = new Bundle();
        parameters.putString(type + "Name", ssc.getSoundTitle());
        parameters.putBoolean("addFavorite", addToFavorites);
        parameters.putInt("satisfiedLevel", satisfiedLevel);
        // Feedback text is added to both payloads only when it is non-empty.
        if (!TextUtils.isEmpty(feedback)) {
            params.put("feedbackLeft", feedback);
            parameters.putString("feedbackLeft", feedback);
        }
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent(type + "Finished", jsonParams);
        Amplitude.getInstance().logEvent(type + "Finished", AmplitudePropertyUtil.getProperty(jsonParams));
        AppsFlyerLib.getInstance().logEvent(context, type + "Completed", new HashMap<>());

        AppEventsLogger.newLogger(context).logEvent(type + "Completed", parameters);
    }

    /**
     * Reports player start and cancel events for singles, series episodes and music, with the
     * chosen background and ambient-sound level. ON_STOPPED is handled first and only goes to
     * Google Fit.
     */
    public static void onNimbusPlayerChangeState(ISoundContent ssc, PlayerState state, long soundDuration,
                                                 long totalDuration, long pauseTime) {
        // Runs before the dev-mode check and returns right after, so a stop never produces an
        // analytics event; music is not passed to Google Fit. soundDuration / 1000 is long
        // division, e.g. 90500 becomes 90.
        if (state.equals(PlayerState.ON_STOPPED)) {
            if (ssc instanceof ISeriesEpisode || ssc instanceof ISingleOption)
                googleFit.setUserActivity(ssc.getSoundTitle(), soundDuration / 1000, totalDuration);
            return;
        }
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        // If reading the level from AudioThemeController throws, the exception is dropped and the
        // level stays 0, which reports the sounds as off.
        float soundLevel = 0f;
        try {
            soundLevel = AudioThemeController.getReadAccess().getSoundLevel();
        } catch (Exception e) {
        }

        Bundle parameters = new Bundle();

        // Kept as a local so the cancel branch below can tell singles apart without repeating the
        // instanceof check.
        boolean isSingle = ssc instanceof ISingleOption;
        String type = "";
        if (isSingle) {
            type = "single";
            params.put(type + "Name", ssc.getSoundTitle());
            params.put(type + "DurationChosen", ((ISingleOption) ssc).getTime());

            parameters.putString(type + "Name", ssc.getSoundTitle());
            parameters.putString(type + "DurationChosen", ((ISingleOption) ssc).getTime());
            if (activeVideoTheme != null) {
                params.put(type + "Background", activeVideoTheme.getName());
                parameters.putString(type + "Background", activeVideoTheme.getName());
            }
        } else if (ssc instanceof ISeriesEpisode) {
            type = "day";
            params.put(type + "Name", ssc.getSoundTitle());
            params.put("seriesName", ((ISeriesEpisode) ssc).getSeria().getName());
            params.put(type + "Number", ((ISeriesEpisode) ssc).getOrder() + "");

            parameters.putString(type + "Name", ssc.getSoundTitle());
            parameters.putString("seriesName", ((ISeriesEpisode) ssc).getSeria().getName());
            parameters.putInt(type + "Number", ((ISeriesEpisode) ssc).getOrder());
            if (activeVideoTheme != null) {
                params.put(type + "Background", activeVideoTheme.getName());
                parameters.putString(type + "Background", activeVideoTheme.getName());
            }
        } else if (ssc instanceof IMusic) {
            type = "music";
            params.put(type + "Name",
                    ((IMusic) ssc).getName());
            parameters.putString(type + "Name", ((IMusic) ssc).getName());
            if (activeVideoTheme != null) {
                params.put(type + "Background", activeVideoTheme.getName());
                parameters.putString(type + "Background", activeVideoTheme.getName());
            }
        }
        // Content of any other type has no prefix and is not reported.
        if (TextUtils.isEmpty(type)) return;

        // Any non-zero level counts as "on", e.g. 0.35 gives Sounds "1" and SoundsVolume "0.35";
        // only exactly 0 gives "0".
        params.put(type + "Sounds", soundLevel == 0f ? "0" : "1");
        params.put(type + "SoundsVolume", soundLevel + "");

        parameters.putInt(type + "Sounds", soundLevel == 0f ? 0 : 1);
        parameters.putFloat(type + "SoundsVolume", soundLevel);

        // Only ON_PLAYED and ON_CANCELED send anything, and AppMetrica is not called on either
        // path; any other state builds the payloads and then discards them.
        if (state.equals(PlayerState.ON_PLAYED)) {
            AppsFlyerLib.getInstance().logEvent(context, type + "Start", new HashMap<>());
            AppEventsLogger.newLogger(context).logEvent(type + "Start", parameters);
            String jsonParams = gson.toJson(params);
            Amplitude.getInstance().logEvent(type + "Start", AmplitudePropertyUtil.getProperty(jsonParams));
        } else if (state == PlayerState.ON_CANCELED && isSingle) {

            // String.format without a Locale uses the device's default format locale, so the
            // decimal separator can be a comma. The progress value is added only to the JSON map,
            // not to the Facebook Bundle.
            params.put("progress", String.format("%.2f", getProgress(pauseTime, soundDuration)));

            AppEventsLogger.newLogger(context).logEvent(type + "Canceled", parameters);
            String jsonParams = gson.toJson(params);
            Amplitude.getInstance().logEvent(type + "Canceled", AmplitudePropertyUtil.getProperty(jsonParams));

        } else if (state == PlayerState.ON_CANCELED && ssc instanceof ISeriesEpisode) {
            params.put("progress", String.format("%.2f", getProgress(pauseTime, soundDuration)));
            AppEventsLogger.newLogger(context).logEvent("dayCanceled", parameters);
            String jsonParams = gson.toJson(params);
            Amplitude.getInstance().logEvent("dayCanceled", AmplitudePropertyUtil.getProperty(jsonParams));
        }
    }

    /**
     * Returns the fraction of the sound already played; the long arguments are widened to double,
     * e.g. pauseTime 30000 over soundDuration 120000 gives 0.25, formatted by the caller as
     * "0.25".
     */
    private static double getProgress(double currentTime, double totalDuration) {
        double result = currentTime / totalDuration;
        String.format("%.2f", result);
        // A zero total duration gives no usable ratio, so the raw time is reported instead
        if (Double.isInfinite(result) || Double.isNaN(result))
            result = currentTime;
        return result;
    }

    /**
     * Unlike onNimbusPlayerChangeState, the ON_STOPPED branch does not return, so outside dev mode
     * every state, including stop, sends "belltimerStart" to Facebook and Amplitude. Google Fit
     * receives timeTimer and time without any division.
     */
    public static void onBellPlayerChangeState(PlayerState state, String stateName, long timeTimer, long countOfReminderPlaying,
                                               long time) {

        if (state.equals(PlayerState.ON_STOPPED)) {
            googleFit.setUserActivity(stateName, timeTimer, time);
        }
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        params.put("toolName", stateName);
        params.put("timeValue", timeTimer + "");
        params.put("repeattimeValue", countOfReminderPlaying + "");

        Bundle parameters = new Bundle();
        parameters.putString("toolName", stateName);
        // The long values are widened to float for the Bundle, while the JSON map holds them as
        // strings.
        parameters.putFloat("timeValue", timeTimer);
        parameters.putFloat("repeattimeValue", countOfReminderPlaying);

        if (activeVideoTheme != null) {
            params.put("belltimerBackground", activeVideoTheme.getName());
            parameters.putString("belltimerBackground", activeVideoTheme.getName());
        }
        AppEventsLogger.newLogger(context).logEvent("belltimerStart", parameters);
        String jsonParams = gson.toJson(params);
        Amplitude.getInstance().logEvent("belltimerStart", AmplitudePropertyUtil.getProperty(jsonParams));

    }

    /**
     * Reports the applied background name to AppMetrica, Amplitude and Facebook; iVideoTheme must
     * be non-null.
     */
    public static void onVideoThemeSet(IVideoTheme iVideoTheme) {
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        params.put("backgroundName", iVideoTheme.getName());
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("backgroundApplied", jsonParams);
        Amplitude.getInstance().logEvent("backgroundApplied", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("backgroundName", iVideoTheme.getName());
        AppEventsLogger.newLogger(context).logEvent("backgroundApplied", parameters);
    }

    /**
     * The OneSignal tag is set to "true" when reminders exist and deleted otherwise, instead of
     * being set to "false". Intercom gets the string "true" or "false", AppMetrica a custom
     * boolean, Amplitude an out-of-session identify, and Facebook a "hasActive" parameter.
     */
    public static void onChangeRemindersCount(boolean hasActiveReminders) {
        if (isDevMode) return;
        if (oneSignalImpl != null) {
            if (hasActiveReminders) {
                oneSignalImpl.sendTag("has_scheduled_notifications", "true");
            } else {
                oneSignalImpl.deleteTag("has_scheduled_notifications");
            }
        }

        if (intercomImpl != null)
            intercomImpl.setUserAttr("has_scheduled_notifications", hasActiveReminders + "");

        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customBoolean("has_scheduled_notifications").withValue(hasActiveReminders))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("has_scheduled_notifications", hasActiveReminders);
        Amplitude.getInstance().identify(identify, true);
        Bundle parameters = new Bundle();
        parameters.putBoolean("hasActive", hasActiveReminders);
        AppEventsLogger.newLogger(context).logEvent("has_scheduled_notifications", parameters);
    }

    /**
     * MALE and FEMALE map directly; UNKNOWN and any other constant give OTHER. A null gender
     * throws NullPointerException at the switch.
     */
    private static GenderAttribute.Gender getGender(Gender gender) {
        GenderAttribute.Gender now = GenderAttribute.Gender.OTHER;
        switch (gender) {
            case MALE:
                now = GenderAttribute.Gender.MALE;
                break;
            case FEMALE:
                now = GenderAttribute.Gender.FEMALE;
                break;
            case UNKNOWN:
                now = GenderAttribute.Gender.OTHER;
                break;
            default:
        }
        return now;
    }

    /**
     * The numeric value from getVal goes to OneSignal and Intercom as a string, and to Amplitude
     * and Facebook as a number; AppMetrica uses the mapped GenderAttribute value.
     */
    public static void onChangeGender(Gender gender) {
        if (isDevMode) return;
        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("gender", gender.getVal() + "");
        }

        if (intercomImpl != null)
            intercomImpl.setUserAttr("gender", gender.getVal() + "");


        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.gender().withValue(getGender(gender)))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("gender", gender.getVal());
        Amplitude.getInstance().identify(identify, true);
        Bundle parameters = new Bundle();
        parameters.putInt("gender", gender.getVal());
        AppEventsLogger.newLogger(context).logEvent("gender", parameters);
    }

    /**
     * The name is sent as a OneSignal tag, as the Intercom user name, as the AppMetrica profile
     * name, as an Amplitude user property and as a Facebook event parameter.
     */
    public static void onChangeName(String name) {
        if (isDevMode) return;
        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("name", name);
        }

        if (intercomImpl != null) {
            intercomImpl.setUserName(name);
        }

        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.name().withValue(name))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("name", name);
        Amplitude.getInstance().identify(identify, true);
        Bundle parameters = new Bundle();
        parameters.putString("name", name);
        AppEventsLogger.newLogger(context).logEvent("name", parameters);
    }

    /**
     * Key names differ between SDKs: "premium" for OneSignal and Intercom, "has_premium" for
     * AppMetrica and Amplitude, and a Facebook event "has_premium" whose parameter is "premium".
     */
    public static void onChangeUserPremium(boolean hasPremium) {
        if (isDevMode) return;
        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("premium", hasPremium + "");
        }

        if (intercomImpl != null)
            intercomImpl.setUserAttr("premium", hasPremium + "");

        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customBoolean("has_premium").withValue(hasPremium))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("has_premium", hasPremium);
        Amplitude.getInstance().identify(identify, true);
        // Any exception from the Facebook logging call is dropped, after the other SDKs have
        // already been updated.
        try {
            Bundle parameters = new Bundle();
            parameters.putBoolean("premium", hasPremium);
            AppEventsLogger.newLogger(context).logEvent("has_premium", parameters);
        } catch (Exception e) {
        }

    }

    /**
     * Pushes the whole user profile after an auth change: OneSignal tags, one bulk Intercom
     * update, AppMetrica and Amplitude profile attributes, and one Facebook event.
     */
    public static void onUpdateAuthChangeState(UpdateAnalyticInfoAction.Action action,
                                               String email,
                                               String userId,
                                               boolean hasActiveReminders,
                                               Gender gender,
                                               String name,
                                               boolean hasPremium) {
        if (isDevMode)
            return;

        if (hasActiveReminders) {
            oneSignalImpl.sendTag("has_scheduled_notifications", "true");
        } else {
            oneSignalImpl.deleteTag("has_scheduled_notifications");
        }

        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("gender", gender.getVal() + "");
        }

        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("name", name);
        }

        if (oneSignalImpl != null) {
            oneSignalImpl.sendTag("premium", hasPremium + "");
        }

        // Intercom receives the raw Boolean and int values in one setUserAttrs call, together with
        // the action, user ID, name and email.
        Map<String, Object> map = new HashMap<>();
        map.put("has_scheduled_notifications", hasActiveReminders);
        map.put("gender", gender.getVal());
        map.put("premium", hasPremium);

        intercomImpl.setUserAttrs(action, userId, name, email, map);

        // On login the user ID is set before the AppMetrica and Amplitude profile updates below,
        // so those are sent after the new ID is in place.
        if (action == UpdateAnalyticInfoAction.Action.LOGIN) {
            setUserProfileID();
        }

        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customString("email").withValue(email))
                .apply(Attribute.gender().withValue(getGender(gender)))
                .apply(Attribute.name().withValue(name))
                .apply(Attribute.customBoolean("has_premium").withValue(hasPremium))
                .build();
        YandexMetrica.reportUserProfile(userProfile);


        // Each attribute goes to Amplitude as a separate identify call, without the outOfSession
        // flag used by the single-attribute methods.
        Identify identify1 = new Identify().set("email", email);
        Amplitude.getInstance().identify(identify1);

        Identify identify2 = new Identify().set("gender", gender.getVal());
        Amplitude.getInstance().identify(identify2);

        Identify identify3 = new Identify().set("name", name);
        Amplitude.getInstance().identify(identify3);

        Identify identity = new Identify().set("has_premium", hasPremium);
        Amplitude.getInstance().identify(identity);

        Bundle parameters = new Bundle();
        parameters.putString("email", email);
        parameters.putInt("gender", gender.getVal());
        parameters.putString("name", name);
        parameters.putBoolean("has_premium", hasPremium);
        AppEventsLogger.newLogger(context).logEvent(" ", parameters);
    }


    /**
     * The count is sent as an AppMetrica event, as an AppMetrica custom-number profile attribute,
     * as an out-of-session Amplitude property and as a Facebook int parameter.
     */
    public static void onChangeListenMeditationCount(int listenCount) {
        if (isDevMode) return;
        YandexMetrica.reportEvent("listened_meditations", listenCount + "");
        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customNumber("listened_meditations").withValue(listenCount))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify id = new Identify().set("listened_meditations", listenCount);
        Amplitude.getInstance().identify(id, true);
        Bundle parameters = new Bundle();
        parameters.putInt("listened_meditations", listenCount);
        AppEventsLogger.newLogger(context).logEvent(" ", parameters);
    }

    /**
     * Computes whole days between the two dates and stores them, together with a yyyy-MM-dd date
     * string, in the AppMetrica and Amplitude profiles and in a Facebook event.
     */
    public static void onGetLastPurchaseDate(Date purchaseDate, Date nowDate) {
        if (isDevMode) return;
        long purchaseDateMillis = purchaseDate.getTime();
        long nowDateMillis = nowDate.getTime();
        long diff = nowDateMillis - purchaseDateMillis;
        // The division is done in long arithmetic before widening to float, so partial days are
        // truncated, e.g. 36 hours gives 1.0.
        float daysFromPurchase = diff / (24 * 60 * 60 * 1000);
        String purchaseDateString = Utils.getStringFormatDate(nowDate, "yyyy-MM-dd");
        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customNumber("daysFromPurchase").withValue(daysFromPurchase))
                .apply(Attribute.customString("purchaseDate").withValue(purchaseDateString))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify id = new Identify().set("daysFromPurchase", daysFromPurchase);
        Amplitude.getInstance().identify(id);

        Identify id2 = new Identify().set("purchaseDate", purchaseDateString);
        Amplitude.getInstance().identify(id2);
        Bundle parameters = new Bundle();
        parameters.putFloat("daysFromPurchase", daysFromPurchase);
        parameters.putString("purchaseDate", purchaseDateString);
        AppEventsLogger.newLogger(context).logEvent(" ", parameters);

    }

    /**
     * A null level returns without reporting; the level's string value goes to OneSignal,
     * Intercom, AppMetrica, Amplitude and a Facebook "userProfile" event.
     */
    public static void onChoiceMeditationLevel(MeditationLevel level) {
        if (isDevMode) return;
        if (level == null) return;
        oneSignalImpl.sendTag("meditatedBefore", level.getVal());
        intercomImpl.setUserAttr("meditatedBefore", level.getVal());
        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customString("meditatedBefore").withValue(level.getVal()))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("meditatedBefore", level.getVal());
        Amplitude.getInstance().identify(identify, true);
        Bundle parameters = new Bundle();
        parameters.putString("meditatedBefore", level.getVal());
        AppEventsLogger.newLogger(context).logEvent("userProfile", parameters);
    }

    /**
     * Joins the goal values with commas, e.g. values a, b, c give "a,b,c", and sends that one
     * string to the same five places as the meditation level; an empty list sends an empty string.
     * The last-element test uses indexOf, which finds the first occurrence, so a goal repeated at
     * the end gets a trailing comma.
     */
    public static void onChoiceMeditationGoals(List<MeditationGoal> levels) {
        if (isDevMode) return;
        StringBuilder sb = new StringBuilder();
        for (MeditationGoal level : levels) {
            sb.append(level.getVal());
            if (levels.indexOf(level) < levels.size() - 1)
                sb.append(",");
        }
        String goals = sb.toString();
        oneSignalImpl.sendTag("goals", goals);
        intercomImpl.setUserAttr("goals", goals);
        UserProfile userProfile = UserProfile.newBuilder()
                .apply(Attribute.customString("goals").withValue(goals))
                .build();
        YandexMetrica.reportUserProfile(userProfile);

        Identify identify = new Identify().set("goals", goals);
        Amplitude.getInstance().identify(identify, true);
        Bundle parameters = new Bundle();
        parameters.putString("goals", goals);
        AppEventsLogger.newLogger(context).logEvent("userProfile", parameters);
    }

    /**
     * Reports the shown error text under "errorShown" to AppMetrica, Amplitude and Facebook.
     */
    public static void onErrorShow(String text) {
        if (isDevMode) return;
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        String jsonParams = gson.toJson(params);
        YandexMetrica.reportEvent("errorShown", jsonParams);
        Amplitude.getInstance().logEvent("errorShown", AmplitudePropertyUtil.getProperty(jsonParams));

        Bundle parameters = new Bundle();
        parameters.putString("text", text);
        AppEventsLogger.newLogger(context).logEvent("errorShown", parameters);
    }

    /**
     * Tag sink supplied to init: sendTag sets a key to a string value, and deleteTag removes a
     * key, as onChangeRemindersCount does when no reminders remain.
     */
    public interface OneSignalImpl {
        void sendTag(String key, String val);

        void deleteTag(String key);
    }

    /**
     * User-attribute sink supplied to init: setUserAttrs is the bulk update from
     * onUpdateAuthChangeState, setUserName comes from onChangeName, and setUserAttr carries single
     * string values.
     */
    public interface IntercomImpl {
        void setUserAttrs(UpdateAnalyticInfoAction.Action action, String userId, String name, String email, Map<String, Object> params);

        void setUserName(String name);

        void setUserAttr(String key, String value);
    }

    /**
     * Activity sink called only for stopped playback; onNimbusPlayerChangeState passes
     * soundDuration divided by 1000, and onBellPlayerChangeState passes its timer values
     * unchanged.
     */
    public interface GoogleFitImpl {
        void setUserActivity(String activity, long time, long duration);
    }
}
