// Local replacement of the unserved com.fifed.architecture library, written from the app's callers.
package com.fifed.architecture.app.utils.user_informer;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the library's messages to the user (global errors, the double-back hint): through the
 * instance given to setDefInstance, or as a toast while there is none.
 */
public class UserSpecialInformer {

    public interface IUserSpecialInformer {
        void showInformationForUser(String text);

        void showInfoErrorForUser(String text);
    }

    private static IUserSpecialInformer defInstance;

    public static void setDefInstance(IUserSpecialInformer instance) {
        defInstance = instance;
    }

    public static void showInformation(Context context, String text) {
        if (defInstance != null)
            defInstance.showInformationForUser(text);
        else
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String text) {
        if (defInstance != null)
            defInstance.showInfoErrorForUser(text);
        else
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
