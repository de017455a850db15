/*
 * A thin layer over android.accounts.AccountManager for the single account type passed in as
 * accountKey. Each account is named by its user id, and each profile field lives in its user data
 * under the string constants declared here. Lookups go through getAccounts, which lists every
 * account of the type. As a result, getAccount, getUserData and getActiveAccount each query the
 * system again on every call. Removal is asynchronous and reports to a listener once the last
 * removal callback has run.
 */
package com.bravivel.datacontroller.account_manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppAccountManagerHelper {
    protected static final String SERVER_TOKEN = "server_token";
    protected static final String AVATAR_URL = "avatar_url";
    protected static final String FIRST_NAME = "first_name";
    protected static final String LAST_NAME = "last_name";
    protected static final String REG_DATE = "reg_date";

    protected static final String LOGIN_NAME = "login_name";

    protected static final String PREMIUM = "premium";

    /**
     * Type used for every Account built or queried here, so accounts of other types are never
     * seen.
     */
    private String accountType = "";

    private AccountManager accountManager;
    private Context context;

    protected AppAccountManagerHelper(Context context, String accountKey){
        this.context = context;
        this.accountManager = AccountManager.get(context);
        this.accountType = accountKey;
    }

    /**
     * Each map entry is written with its own setUserData call, on an Account rebuilt from the user
     * id and the type.
     */
    protected void updateAccount(String userId, Map<String, String> data){
        for (String key : data.keySet()) {
            updateAccount(userId, key, data.get(key));
        }
    }

    protected void updateAccount(String userId, String field, String value){
        accountManager.setUserData(new Account(userId, accountType), field, value);
    }

    /**
     * Creates the account first and then attaches the user data. A null map adds the account with
     * no fields.
     */
    protected void addAccount(String userId, Map<String, String> data){
        Account account = new Account(userId, accountType);
        accountManager.addAccountExplicitly(account, "pass", null);
        if(data != null){
            for (String key : data.keySet()) {
                accountManager.setUserData(account, key, data.get(key));
            }
        }
    }

    /**
     * Returns the first account in the order AccountManager lists them, or null when none exist.
     * AppAccountManager maps null to the default account.
     */
    protected Account getActiveAccount() {
        List<Account> accounts = getAccounts();
        if(accounts.size()>0){
            return accounts.get(0);
        }else{
            return null;
        }
    }

    /**
     * With no accounts the listener is called at once, on the calling thread. Otherwise each
     * removal is started, and a shared counter tracks how many callbacks are still pending.
     */
    protected void removeAccount(final OnRemoveAccountListener listener) {
        List<Account> accountsToRemove = getAccounts();
        if (accountsToRemove.size() == 0) {
            listener.onRemove(true);
        } else {
            // The Handler binds to the calling thread's Looper, so the listener runs on that
            // thread, and the caller needs a Looper for the Handler to be built.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    listener.onRemove(true);
                    return false;
                }
            });
            // Starts at the account count. With 3 accounts, the first two callbacks decrement it
            // to 2 and 1 and return, and only the third, reaching 0, posts the message.
            final AtomicInteger remaining = new AtomicInteger(accountsToRemove.size());
            for (Account account : accountsToRemove) {
                accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        if (remaining.decrementAndGet() != 0) {
                            return;
                        }
                        try {
                            // Posts the callback 300 ms after the last removal completes. The future's
                            // result is never read, so the listener always gets true.
                            handler.sendEmptyMessageDelayed(1, 300);
                        } catch (Exception e) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }
                    }
                }, null);
            }
        }
    }

    protected Account getAccount(String accountId) {
        // Linear scan matching the account name against the id, returning null when nothing
        // matches.
        for (Account account : getAccounts()) {
            if (account.name.equals(accountId)) {
                return account;
            }
        }
        return null;
    }

    protected List<Account> getAccounts() {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        // Copying into an ArrayList gives callers a resizable list rather than a view of the
        // array.
        return new ArrayList<Account>(Arrays.asList(accounts));
    }

    /**
     * Returns null both for an unknown account id and for a key that was never set.
     */
    protected String getUserData(String accountId, String fieldKey) {
        Account account = getAccount(accountId);
        if (account != null) {
            return accountManager.getUserData(account, fieldKey);
        }
        return null;
    }

    public interface OnRemoveAccountListener {
        void onRemove(boolean success);
    }
}
