/*
 * Holds a signed-in account's fields, set once by the constructor and read back through the
 * IAppAccount getters. The account counts as authorized unless its id equals the placeholder id
 * from DefaultAppAccount.
 */
package com.bravivel.datacontroller.account_manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import ru.ralmezo.resources.utils.Utils;

public class AppAccount  implements IAppAccount {
    private String id;

    private String serverToken;

    private String avatar;

    private String firstName;
    private String lastName;

    private Date regDate;

    private String loginName;

    private boolean isPremium;

    public AppAccount(String id, String serverToken, String avatar, String firstName, String lastName, String loginName, Date regDate, boolean premium){
        this.id = id;
        this.serverToken = serverToken;
        this.avatar = avatar;
        this.firstName = firstName;
        this.lastName = lastName;
        this.loginName = loginName;
        this.regDate = regDate;
        this.isPremium = premium;
    }

    @Override
    public String getUserID() {
        return id;
    }

    @Override
    public String getUniqueAccountID(Context context) {
        if(isAuthorized()){
            return getUserID();
        }
        return Utils.getInstance(context).getUniqueAppID();
    }

    @Override
    public String getServerToken() {
        return serverToken;
    }

    @Override
    public boolean isAuthorized() {
        // The id must be non-null here, since equals is called on it.
        return !id.equals(DefaultAppAccount.DEFAUL_USER);
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getUserLogin() {
        return loginName;
    }

    @Override
    public String getUserName() {
        // Joins the names with one space only when both are non-empty. "Ann" and "Lee" give "Ann
        // Lee", and "Ann" with "" gives "Ann". An empty first name gives "" even when a last name
        // is set.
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
        return regDate;
    }

    @Override
    public boolean isPremium() {
        return isPremium;
    }
}
