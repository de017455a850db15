/*
 * Gathers static helpers for formatting and comparing dates, splitting a second count into
 * calendar-like units, converting between dp and pixels, showing and hiding the soft keyboard, and
 * checking the OS version, network, locale and install date. Only the app ID needs state:
 * getInstance builds one Utils around the first Context it receives, and getUniqueAppID reads and
 * caches the ID through that instance's SPManager. The nested TimeUnitItem enum supplies the unit
 * lengths in seconds that secondToTimeUnits divides by.
 */
package ru.ralmezo.resources.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class Utils {

    /**
     * Created lazily on the first getInstance call and reused afterwards, so the Context given on
     * later calls is ignored.
     */
    private static Utils instance;
    private Context c;
    private SPManager spManager;
    /**
     * Preference key holding the generated ID, so every later call returns the saved value instead
     * of deriving a new one.
     */
    private final String UUID_KEY = "N_UUID";

    private Utils(Context context){
        this.c = context;
        spManager = new SPManager(c);
    }

    public static Utils getInstance(Context context){
        if (instance == null){
            instance = new Utils(context);
        }
        return instance;
    }

    /**
     * Returns the stored ID when present; otherwise derives one, saves it and returns it, so the
     * value stays fixed until the preferences are cleared.
     */
    public String getUniqueAppID(){
        String uuid = spManager.get(UUID_KEY, "");

        if (TextUtils.isEmpty(uuid)){
            // Получаем цифровой ID устройства
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always yields the same
            // upper-case UUID even if the saved value is lost; the random fallback gives a new
            // value each time it is generated.
            if (TextUtils.isEmpty(id)){
                // Если по каким-то причинам digit id получить не удалось - Генерируем случайный UUID
                uuid = UUID.randomUUID().toString().toUpperCase();
            } else {
                // Генерируем UUID из id
                uuid = UUID.nameUUIDFromBytes(id.getBytes()).toString().toUpperCase();
            }

            // Saving here is what keeps the random fallback stable across launches.
            spManager.put(UUID_KEY, uuid);
        }

        return uuid;
    }

    /**
     * Uses the default locale and time zone; param is a SimpleDateFormat pattern, so "HH:mm"
     * yields a text such as "09:05".
     */
    public static String getStringFormatDate(Date date, String param) {
        SimpleDateFormat format = new SimpleDateFormat(param);
        return format.format(date);
    }

    /**
     * Parses with the default locale and time zone and throws ParseException when the start of
     * stringDate does not fit param; a new formatter per call means no SimpleDateFormat instance
     * is shared between threads.
     */
    public static Date getDateFromString(String stringDate, String param) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(param);
        return formatter.parse(stringDate);
    }

    /**
     * Compares year and day of year in the default time zone, so two instants one hour apart on
     * either side of local midnight count as different days.
     */
    public static boolean isSameDay(Date date1, Date date2){
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same method as isSameDay but on MONTH; the year must also match, so January of two different
     * years is not the same month.
     */
    public static boolean isSameMonth(Date date1, Date date2){
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Peels off units from largest to smallest, dividing by each unit length and keeping the
     * remainder, then returns only the requested units. Larger units are taken first even when not
     * requested: 90061 s gives 1 day, 1 hour, 1 minute and 1 second, so asking only for HOURS
     * yields 1, not 25. An empty units array gives an empty map, and a repeated unit ends up as a
     * single key.
     */
    public static Map<TimeUnitItem, Long> secondToTimeUnits(long seconds, TimeUnitItem[] units) {
        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int min = 0;
        int calculatedSeconds = 0;

        // Each step is skipped when the remainder is already below the unit, which leaves the
        // count at 0; counts are cast to int and widened back to long in the map.
        if (seconds >= TimeUnitItem.YEARS.getVal()){
            years = (int) (seconds / TimeUnitItem.YEARS.getVal());
            seconds %= TimeUnitItem.YEARS.getVal();
        }

        if (seconds >= TimeUnitItem.MONTH.getVal()){
            months = (int) (seconds / TimeUnitItem.MONTH.getVal());
            seconds %= TimeUnitItem.MONTH.getVal();
        }

        if (seconds >= TimeUnitItem.DAYS.getVal()){
            days = (int) (seconds / TimeUnitItem.DAYS.getVal());
            seconds %= TimeUnitItem.DAYS.getVal();
        }

        if (seconds >= TimeUnitItem.HOURS.getVal()){
            hours = (int) (seconds / TimeUnitItem.HOURS.getVal());
            seconds %= TimeUnitItem.HOURS.getVal();
        }

        if (seconds >= TimeUnitItem.MINUTES.getVal()){
            min = (int) (seconds / TimeUnitItem.MINUTES.getVal());
            seconds %= TimeUnitItem.MINUTES.getVal();
        }

        // SECONDS has length 1, so this copies the leftover; for negative input no branch matches
        // and every count stays 0.
        if (seconds >= TimeUnitItem.SECONDS.getVal()){
            calculatedSeconds = (int) (seconds / TimeUnitItem.SECONDS.getVal());
        }

        Map<TimeUnitItem, Long> units_result = new HashMap<>();
        long colVal;
        for (TimeUnitItem unit : units){

            switch (unit) {
                case YEARS:
                    colVal = years;
                    break;
                case MONTH:
                    colVal = months;
                    break;
                case DAYS:
                    colVal = days;
                    break;
                case HOURS:
                    colVal = hours;
                    break;
                case MINUTES:
                    colVal = min;
                    break;
                case SECONDS:
                    colVal = calculatedSeconds;
                    break;
                // None of the six shown constants reaches this branch; it keeps colVal assigned on
                // every path.
                default: colVal = 0;
            }

            units_result.put(unit, colVal);
        }

        return units_result;
    }

    /**
     * Scales by densityDpi / 160 (DENSITY_DEFAULT): at 480 dpi 10 dp becomes 30 px, and the int
     * cast truncates, so 10.5 dp at 240 dpi (1.5x) gives 15, not 16.
     */
    public static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        return (int) (dp * (resources.getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of convertDpToPixel without rounding: 30 px at 480 dpi gives 10.0 dp.
     */
    public static float convertPxToDP(int px, Context context){
        Resources resources = context.getResources();
        return (px / (resources.getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Same scaling as convertDpToPixel but keeps the fraction, so 10.5 dp at 240 dpi gives 15.75.
     */
    public static float convertDpToPixelInFloat(float dp, Context context){
        Resources resources = context.getResources();
        return (dp * (resources.getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view in the window
     * has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Focus is requested first and showSoftInput is posted to the view's queue so that it runs
     * after the focus change is handled; SHOW_FORCED keeps the keyboard open until it is hidden
     * explicitly.
     */
    public static void showKeyboard(Context context, EditText editText){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(!editText.hasFocus()) {
            editText.requestFocus();
        }
        editText.post(() -> inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED));
    }

    /**
     * Проверка версии Android (API >= 24)
     * @return true/false
     */
    public static boolean isNougat(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Проверка версии Android > 25
     * @return true/false
     */
    public static boolean isOreo(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Проверка доступности интернет соединения
     * @param context - контекст
     * @return true/false
     */
    public static boolean isNetworkAvailable(Context context) {
        // False when the service is unavailable, no network is active, or the active network is
        // not connected.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isRussianLocale(){
        String currentLanguage = Locale.getDefault().getLanguage();
        // Only the language part of the default locale is checked, so any country variant of ru,
        // uk or be counts as true.
        return currentLanguage.equals("ru") || currentLanguage.equals("uk") || currentLanguage.equals("be");
    }

    /**
     * firstInstallTime is in epoch milliseconds; null comes back only when the app's own package
     * is not found.
     */
    public static Date getAppInstallDate(Context context){
        try {
            return new Date(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isDevMode(){
        return false;
    }

    public enum TimeUnitItem {

        /**
         * Each length is built from the one before: a minute is 60 s, an hour 3600, a day 86400, a
         * month is fixed at 31 days (2678400) and a year at 12 such months (32140800), so a year
         * here lasts 372 days.
         */
        SECONDS(1), MINUTES(SECONDS.getVal() * 60), HOURS(MINUTES.getVal() * 60),
        DAYS(HOURS.getVal() * 24), MONTH(DAYS.getVal() * 31), YEARS(MONTH.getVal() * 12);

        long val;
        TimeUnitItem(long val){
            this.val = val;
        }

        public long getVal() {
            return val;
        }
    }

}
