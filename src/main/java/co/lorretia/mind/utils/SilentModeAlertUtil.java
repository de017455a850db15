/*
 * Requests a one-time message at most once. The shared instance reads a stored flag through
 * SPManager on first use, and the first call to tryShowAllertModeNotification saves the flag
 * before asking the caller to show the message.
 */
package co.lorretia.mind.utils;

import android.app.Dialog;

import co.lorretia.mind.core.Application;

import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class SilentModeAlertUtil {
    private static SilentModeAlertUtil instance;

    private SPManager spManager;
    /**
     * Boxed so that null can mean not loaded yet; wasShowed() fills it from storage, with false as
     * the default.
     */
    private Boolean wasShowed;
    private Dialog dialog;

    private SilentModeAlertUtil(){
        spManager = new SPManager(Application.getContext());

    }

    public static SilentModeAlertUtil getInstance(){
        if (instance == null){
            instance = new SilentModeAlertUtil();
        }
        return instance;
    }

    public void tryShowAllertModeNotification(SilentModeAlertUtilImpl impl){
        if (!wasShowed()){
            wasShowed = true;
            spManager.put("SM_N:", wasShowed.booleanValue());
            impl.onNeedShowMessage();
        }
    }

    private boolean wasShowed(){
        if (wasShowed == null){
            wasShowed = spManager.get("SM_N:", false);
        }

        return wasShowed;
    }

    public interface SilentModeAlertUtilImpl{
        void onNeedShowMessage();
    }

}
