/*
 * Settings action with no payload beyond the caller id given to the Action base class.
 */
package com.bravivel.datacontroller.actions.settings;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class CheckUserFirstBlogEnterAction extends Action {

    public CheckUserFirstBlogEnterAction(String callerId) {
        super(callerId);
    }

}
