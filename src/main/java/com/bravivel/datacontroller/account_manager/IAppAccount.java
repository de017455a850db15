/*
 * Account contract that adds an authorization flag and a Context-resolved identifier to the
 * profile and token interfaces.
 */
package com.bravivel.datacontroller.account_manager;

import android.content.Context;

import ru.ralmezo.resources.beans.interfaces.common.INimbusToken;
import ru.ralmezo.resources.beans.interfaces.common.IProfileInfo;

public interface IAppAccount extends IProfileInfo, INimbusToken {
    String getUniqueAccountID(Context context);

    @Override
    String getServerToken();

    boolean isAuthorized();
}
