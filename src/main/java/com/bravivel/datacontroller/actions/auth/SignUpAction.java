/*
 * Carries a sign-up's input to the data layer as an Action and only holds the values. Both
 * constructors end in the five-argument one, so every field is set in one place.
 */
package com.bravivel.datacontroller.actions.auth;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action carrying the e-mail, password and name of a native sign up. Without a last name it is null.
 */
public class SignUpAction extends Action {
    private String email;
    private String password;
    private String firstName;
    private String lastName;

    public SignUpAction(String actionID, String email, String password, String firstName) {
        this(actionID, email, password, firstName, null);
    }

    /**
     * Values are kept exactly as passed; no trimming, validation or null checks happen here.
     */
    public SignUpAction(String actionID, String email, String password, String firstName, String lastName) {
        super(actionID);
        this.email = email;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
