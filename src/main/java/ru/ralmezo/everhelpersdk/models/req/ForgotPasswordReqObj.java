/*
 * Request body that holds only the login, sent to the password reminder endpoint.
 */
package ru.ralmezo.everhelpersdk.models.req;

public class ForgotPasswordReqObj {
    private String login;

    public ForgotPasswordReqObj(String login) {
        this.login = login;
    }

}
