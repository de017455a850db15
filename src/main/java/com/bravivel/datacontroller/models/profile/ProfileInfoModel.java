/*
 * Sends account data with a flag telling whether it came from cache, both wrapped with the given
 * Action. The values are stored as passed and returned through the getters.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.account_manager.IAppAccount;
import com.bravivel.datacontroller.models._interfaces.ProfileInfoModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

/**
 * Model to send IAppAccount data to User
 */

public class ProfileInfoModel extends Model implements ProfileInfoModelID {

    private IAppAccount data;
    /**
     * Supplied by the caller, so it tells the receiver that data may be a cached copy rather than
     * a fresh result.
     */
    private boolean isCacheData;

    public ProfileInfoModel(Action action, IAppAccount data, boolean isCacheData) {
        super(action);
        this.data = data;
        this.isCacheData = isCacheData;
    }

    public IAppAccount getData() {
        return data;
    }

    public boolean isCacheData() {
        return isCacheData;
    }
}
