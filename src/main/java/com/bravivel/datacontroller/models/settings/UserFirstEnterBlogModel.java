/*
 * Carries one boolean flag with the Action handed to the Model base class. No setter exists, so
 * the flag is fixed at construction and isUserFirstEnterBlog reads it back.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.UserFirstEnterBlogModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class UserFirstEnterBlogModel extends Model implements UserFirstEnterBlogModelID {

    private boolean isUserFirstEnterBlog;

    public UserFirstEnterBlogModel(Action action, boolean isUserFirstEnterBlog) {
        super(action);
        this.isUserFirstEnterBlog = isUserFirstEnterBlog;
    }

    public boolean isUserFirstEnterBlog() {
        return isUserFirstEnterBlog;
    }
}
