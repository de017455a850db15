package ru.ralmezo.everhelpersdk.models.req;

/**
 * Body for sign-up. The field names follow the sibling DTOs: login and password as in
 * SignInReqObj, firstname and lastname as in UpdateProfileReqObj. Values are sent as given.
 */
public class SignUpReqObj {
    String login;
    String password;
    String firstname;
    String lastname;

    public SignUpReqObj(String email, String pass, String firstName, String lastName) {
        this.login = email;
        this.password = pass;
        this.firstname = firstName;
        this.lastname = lastName;
    }
}
