/*
 * Static helpers for window flags, system bar and cut-out sizes, unit conversion, installed-app
 * checks, week-day names and rounded bitmaps. fullScreen stores a process-wide flag that
 * resumeFullScreen and disableFullScreen read back. The insets listener set by
 * updateNavBarAndStatusBarSize writes topCutOut, which getTopCutOut returns, so that value stays 0
 * until the method has run on Android P or later and insets have been dispatched.
 */
package co.lorretia.mind.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import java.text.DateFormatSymbols;
import java.util.EnumMap;
import java.util.Map;

import ru.ralmezo.resources.enums.Day;

/**
 * Screen and system helpers of the app: full screen, system bar sizes, units, day names.
 */
public class Utils {
    /**
     * Shared by all activities: the last fullScreen call decides what resumeFullScreen applies
     * anywhere.
     */
    private static boolean isFullScreen;
    /**
     * Pixels; 0 before any insets pass, below Android P, or when the display has no cut-out.
     */
    private static int topCutOut;

    /**
     * Lays the content out under a transparent status bar when asked, and keeps the top edge
     * of a display cut-out, if any, for getTopCutOut.
     */
    public static void updateNavBarAndStatusBarSize(Activity activity, boolean drawUnderStatusBar) {
        View decor = activity.getWindow().getDecorView();
        if (drawUnderStatusBar) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (isAndroidP()) {
            decor.setOnApplyWindowInsetsListener((view, insets) -> {
                DisplayCutout cutout = insets.getDisplayCutout();
                topCutOut = cutout == null ? 0 : cutout.getSafeInsetTop();
                // The insets are passed on to the view's own handling, so recording the cut-out
                // doesn't change how the decor applies them.
                return view.onApplyWindowInsets(insets);
            });
        }
    }

    /**
     * Full screen hides the status bar; the state is kept for resumeFullScreen.
     */
    public static void fullScreen(Activity activity, boolean fullScreen) {
        isFullScreen = fullScreen;
        // Applies at once; resumeFullScreen can later re-apply the stored flag to another
        // activity.
        resumeFullScreen(activity);
    }

    public static void resumeFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Clears a full screen that a dialog set, unless the screen below wants it.
     */
    public static void disableFullScreen(Activity activity) {
        if (activity != null && !isFullScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean usesAmPm(Context context) {
        return !DateFormat.is24HourFormat(context);
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Rounded to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5, which gives 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // Uses the system resources' density, so it needs no Context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the dimension wasn't found, and the height is then reported as
        // 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getTopCutOut() {
        return topCutOut;
    }

    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The week days' names in the device's language, Monday to Sunday.
     */
    public static Map<Day, String> getDaysTitles() {
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        Map<Day, String> titles = new EnumMap<>(Day.class);
        for (Day day : Day.values()) {
            // The weekday array is indexed by java.util.Calendar day constants (1 to 7, with slot
            // 0 empty), so each Day's getCalendarDay value picks its name; the EnumMap iterates in
            // Day's declaration order.
            titles.put(day, names[day.getCalendarDay()]);
        }
        return titles;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
        // where the mask is opaque, so the corners come out transparent in a new ARGB_8888 bitmap.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
