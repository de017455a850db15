/*
 * Model that pairs an Action with a single flag, isUserFirstEnter, and is tagged
 * UserFirstEnterModelID so receivers can pick it out by type.
 */
package com.bravivel.datacontroller.models.auth;

import com.bravivel.datacontroller.models._interfaces.UserFirstEnterModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class UserFirstEnterModel extends Model implements UserFirstEnterModelID {
	/**
	 * Set once, in the constructor; no setter exists, so the value stays fixed for the object's
	 * lifetime.
	 */
	private boolean isUserFirstEnter;

	public UserFirstEnterModel(Action action, boolean isUserFirstEnter) {
		super(action);
		this.isUserFirstEnter = isUserFirstEnter;
	}

	public boolean isUserFirstEnter() {
		return isUserFirstEnter;
	}
}
