/*
 * Shows, hides and detects the soft keyboard by how much of an activity's window lies outside its
 * visible display frame; show and hide toggle only when isVisible reports the opposite state.
 */
package co.lorretia.mind.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public static void show(Context context) {
        if (!isVisible(context)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            // A toggle would close an open keyboard, hence the isVisible check first.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static void hide(Activity activity) {
        if (activity != null) {
            hide(activity.findViewById(android.R.id.content));
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.requestFocus();
            // Handler() binds to the calling thread's looper, so hide needs a looper thread such
            // as the main one; the check runs 100 ms after the focus request.
            new Handler().postDelayed(() -> {
                if (isVisible(view.getContext())) {
                    ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                }
            }, 100);
        }
    }

    public static int getKeyboardHeight(Context context) {
        if (context != null && context instanceof Activity) {
            View rootView = ((Activity) context).findViewById(android.R.id.content);
            if (rootView != null) {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // A root height of 2340 with a visible frame from 0 to 1500 gives 840;
                // non-Activity contexts give 0.
                return screenHeight - (r.bottom - r.top);
            }
        }
        return 0;
    }

    public static boolean isVisible(Context context) {
        int keyboardHeight = getKeyboardHeight(context);
        boolean isOpen = keyboardHeight > 500;
        return isOpen;
    }

}
