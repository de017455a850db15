/*
 * Action carrying one social token string, stored exactly as given, for the Facebook sign-in
 * handler.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class SignInWithFacebookAction extends Action {
    private String socialToken;

    public SignInWithFacebookAction(String actionID, String socialToken) {
        super(actionID);
        this.socialToken = socialToken;
    }

    public String getSocialToken() {
        return socialToken;
    }
}
