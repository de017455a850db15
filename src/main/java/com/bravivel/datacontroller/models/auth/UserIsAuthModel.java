/*
 * Model that pairs an Action with one boolean, isAuhtorized, tagged UserIsAuthModelID so receivers
 * can identify it by type.
 */
package com.bravivel.datacontroller.models.auth;

import com.bravivel.datacontroller.models._interfaces.UserIsAuthModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class UserIsAuthModel extends Model implements UserIsAuthModelID {

	/**
	 * Assigned only in the constructor and exposed through the getter of the same spelling, so the
	 * flag never changes after creation.
	 */
	private boolean isAuhtorized;

	public UserIsAuthModel(Action action, boolean isAuhtorized) {
		super(action);
		this.isAuhtorized = isAuhtorized;
	}

	public boolean isAuhtorized() {
		return isAuhtorized;
	}

}
