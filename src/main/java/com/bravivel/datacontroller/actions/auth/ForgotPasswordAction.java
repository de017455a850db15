package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action asking the server to send a password reminder to the e-mail.
 */
public class ForgotPasswordAction extends Action {
    private String email;

    public ForgotPasswordAction(String actionID, String email) {
        super(actionID);
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
