/*
 * Saves app accounts in the Android AccountManager through the inherited helper, storing profile
 * fields as string user data under the helper's key constants. It reads them back as IAppAccount
 * objects. When no account of the configured type exists, it builds a DefaultAppAccount from names
 * kept in SPManager preferences. Dates are written and parsed with the same "dd-MM-yyyy" pattern.
 * The premium flag is stored as the text "true" or "false".
 */
package com.bravivel.datacontroller.account_manager;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.ralmezo.resources.utils.Utils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class AppAccountManager extends AppAccountManagerHelper {
    private SPManager spManager;

    public AppAccountManager(SPManager spManager, Context context, String accountKey) {
        super(context, accountKey);
        this.spManager = spManager;
    }

    /**
     * Every value is turned into a string: the date is formatted with the shared pattern, and
     * premium becomes "true" or "false" by concatenation.
     */
    public void addAppAccount(String id, String serverToken, String avatar, String firstName, String lastName, String loginName, Date regDate, boolean premium){
        Map<String, String> data = new HashMap<>();
        data.put(SERVER_TOKEN, serverToken);
        data.put(AVATAR_URL, avatar);
        data.put(FIRST_NAME, firstName);
        data.put(LAST_NAME, lastName);
        data.put(LOGIN_NAME, loginName);
        data.put(REG_DATE, Utils.getStringFormatDate(regDate, "dd-MM-yyyy"));
        data.put(PREMIUM, premium + "");
        addAccount(id, data);
    }

    /**
     * Writes only the two name fields, and a null or empty last name is stored as an empty string.
     */
    public void updateAccount(String userId, String firstName, String lastName, int regDate) {
        Map<String, String> data = new HashMap<>();
        data.put(FIRST_NAME, firstName);
        data.put(LAST_NAME, TextUtils.isEmpty(lastName)?"":lastName);
        updateAccount(userId, data);
    }

    /**
     * Writes only the avatar key, leaving every other stored field as it was.
     */
    public void updateAccount(String userId, String avatar) {
        Map<String, String> data = new HashMap<>();
        data.put(AVATAR_URL, avatar);
        updateAccount(userId, data);
    }


    /**
     * Overwrites the avatar, both names and the premium flag. Keys not in the map keep their
     * stored values.
     */
    public void updateAccount(String userId, String avatar, String firstName, String lastName, boolean premium) {
        Map<String, String> data = new HashMap<>();
        data.put(AVATAR_URL, avatar);
        data.put(FIRST_NAME, firstName);
        data.put(LAST_NAME, lastName);
        data.put(PREMIUM, premium+"");
        updateAccount(userId, data);
    }
     /**
      * The active account is the first account of this type that AccountManager lists.
      */
     public IAppAccount getAppActiveAccount(){
         return convertToAccount(getActiveAccount());
     }

    public void removeAppAccounts(OnRemoveAccountListener listener) {
        removeAccount(listener);
    }

    /**
     * A null account means nothing is stored for the type, so a default account is built from the
     * saved names, with "" when they are absent.
     */
    private IAppAccount convertToAccount(Account account){
        if(account == null){
            return new DefaultAppAccount(spManager.get(DefaultAppAccount.FIRST_NAME_KEY, ""), spManager.get(DefaultAppAccount.LAST_NAME_KEY, ""));
        }else {
            Date date = null;
            try {
                // A missing or unparsable date is swallowed, and the registration date stays null.
                date = Utils.getDateFromString(getUserData(account.name, REG_DATE), "dd-MM-yyyy");
            }catch (Exception e){}
            String premiumRaw = getUserData(account.name, PREMIUM);
            // Only the exact text "true" gives true. Null, empty or any other text gives false.
            boolean premium = !TextUtils.isEmpty(premiumRaw) && premiumRaw.equals("true")?true:false;
            return new AppAccount(
                account.name,
                getUserData(account.name, SERVER_TOKEN),
                getUserData(account.name, AVATAR_URL),
                    getUserData(account.name, FIRST_NAME),
                    getUserData(account.name, LAST_NAME),
                    getUserData(account.name, LOGIN_NAME),
                    date, premium);

        }
    }
}
