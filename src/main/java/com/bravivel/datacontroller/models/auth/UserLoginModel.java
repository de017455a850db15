/*
 * Model that holds only its Action; the UserLoginModelID tag is the only thing that distinguishes
 * it from other Action-only models.
 */
package com.bravivel.datacontroller.models.auth;

import com.bravivel.datacontroller.models._interfaces.UserLoginModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class UserLoginModel extends Model implements UserLoginModelID {
	public UserLoginModel(Action action) {
		super(action);
	}
}
