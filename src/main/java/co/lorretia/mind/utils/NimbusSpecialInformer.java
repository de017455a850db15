/*
 * A lazily created singleton that forwards user messages to a PopupMessageBar. Until setContext
 * has run, both show methods silently do nothing.
 */
package co.lorretia.mind.utils;

import android.app.Activity;

import co.lorretia.mind.views.top_popup_view.PopupMessageBar;

import com.fifed.architecture.app.utils.user_informer.UserSpecialInformer;

/**
 * Shows messages and errors to the user in the top message bar of the activity given last.
 */
public class NimbusSpecialInformer implements UserSpecialInformer.IUserSpecialInformer {
    private static NimbusSpecialInformer instance;

    /**
     * Replaced on every setContext call, so the last bar built is the one that shows messages.
     */
    private PopupMessageBar bar;

    public static NimbusSpecialInformer getInstance() {
        if (instance == null) {
            instance = new NimbusSpecialInformer();
        }
        return instance;
    }

    public void setContext(Activity activity) {
        bar = PopupMessageBar.init(activity);
    }

    @Override
    public void showInformationForUser(String text) {
        if (bar != null) {
            bar.show(text);
        }
    }

    @Override
    public void showInfoErrorForUser(String text) {
        // Errors get no distinct look: they take the information path, including its silent drop
        // when no bar is set.
        showInformationForUser(text);
    }
}
