/*
 * Builds a user:update request whose body holds either a first and last name or an avatar temp
 * file name, and each constructor fills only one of these kinds.
 */
package ru.ralmezo.everhelpersdk.models.req;

import android.text.TextUtils;

/*
{"action":"user:update","body":{"avatar":{"tempFileName":"."}}}
{"action":"user:update","body":{"firstname":"...","lastname":"..."}}
 * */

public class UpdateProfileReqObj {
    private String action = "user:update";
    private Body body = new Body();

    public UpdateProfileReqObj(String name, String lastName) {
        body.firstname = name;
        // A null or empty last name becomes "", so lastname is never null here; firstname is
        // stored as given.
        if (TextUtils.isEmpty(lastName))
            lastName = "";
        body.lastname = lastName;

    }

    /**
     * Only avatar is set, so firstname and lastname stay null.
     */
    public UpdateProfileReqObj(String tempFileName) {
        body.avatar = new Avatar();
        body.avatar.tempFileName = tempFileName;

    }

    public class Body {
        Avatar avatar;
        String firstname;
        String lastname;
    }

    public class Avatar {
        String tempFileName;
    }
}
