package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action carrying the login and password of a native sign in.
 */
public class SignInAction extends Action {
    private String login;
    private String password;

    public SignInAction(String actionID, String login, String password) {
        super(actionID);
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
