/*
 * Request body that pairs a login with a password for the native sign-in endpoint.
 */
package ru.ralmezo.everhelpersdk.models.req;

public class SignInReqObj {
    String login;
    String password;

    public SignInReqObj(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
