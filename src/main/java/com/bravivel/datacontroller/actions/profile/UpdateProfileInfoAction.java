package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

/**
 * Action changing either the avatar (a picture's path) or the first and last name; the last
 * name may be null.
 */
public class UpdateProfileInfoAction extends Action {
    private String avatar;
    private String firstName;
    private String lastName;

    public UpdateProfileInfoAction(String actionID, String avatar) {
        super(actionID);
        this.avatar = avatar;
    }

    public UpdateProfileInfoAction(String actionID, String firstName, String lastName) {
        super(actionID);
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
