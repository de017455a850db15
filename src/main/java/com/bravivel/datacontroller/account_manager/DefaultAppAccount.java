/*
 * The account used when no one is signed in. It has no token, login, avatar or registration date,
 * and it is never authorized or premium. It carries only the names passed to its constructor, and
 * its id is the placeholder that AppAccount.isAuthorized checks against.
 */
package com.bravivel.datacontroller.account_manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import ru.ralmezo.resources.utils.Utils;

public class DefaultAppAccount implements IAppAccount {
    /**
     * AppAccount treats an account with this id as not authorized.
     */
    public static String DEFAUL_USER = "DefaultPresset";
    /**
     * Preference keys under which AppAccountManager reads the signed-out user's first and last
     * names.
     */
    public static String FIRST_NAME_KEY = "DU_F_N";
    public static String LAST_NAME_KEY = "DU_L_N";

    private String firstName;
    private String lastName;

    public DefaultAppAccount(String firstName, String lastName){
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public String getServerToken() {
        return null;
    }

    @Override
    public String getUniqueAccountID(Context context) {
       // There is no user id, so this always uses the app-wide id from Utils.
       return Utils.getInstance(context).getUniqueAppID();
    }

    @Override
    public String getUserLogin() {
        return null;
    }

    @Override
    public String getUserID() {
        // Same text as DEFAUL_USER but written as a literal, so changing the field does not change
        // this value.
        return "DefaultPresset";
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getUserName() {
        // Same join rule as AppAccount: both names with a space, the first name alone, or "" when
        // the first name is empty.
        if(!TextUtils.isEmpty(firstName)){
            if(!TextUtils.isEmpty(lastName)){
                return firstName + " " + lastName;
            }
            return firstName;
        }
        return "";
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public Date getRegistrationDate() {
        return null;
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
