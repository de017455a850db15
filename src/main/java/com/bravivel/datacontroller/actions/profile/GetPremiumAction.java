/*
 * Carries what a premium request needs: a subscription id, a gPlayToken and two more identifier
 * strings, all fixed at construction.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class GetPremiumAction extends Action {

    private String subscriptionID;
    private String gPlayToken;
    private String appsflyerId;
    private String appmetricaId;

    public GetPremiumAction(String name, String subscriptionID, String gPlayToken, String appsflyerId, String appmetricaId) {
        // Unlike most actions here it uses the two-argument base constructor and passes false; the
        // four strings are stored unchecked, so null or empty values pass through.
        super(name, false);
        this.subscriptionID = subscriptionID;
        this.gPlayToken = gPlayToken;
        this.appsflyerId = appsflyerId;
        this.appmetricaId = appmetricaId;
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public String getgPlayToken() {
        return gPlayToken;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    public String getAppmetricaId() {
        return appmetricaId;
    }
}
