/*
 * Model that carries nothing beyond its Action; the LogOutModelID tag is the only thing that sets
 * it apart from other models.
 */
package com.bravivel.datacontroller.models.auth;

import com.bravivel.datacontroller.models._interfaces.LogOutModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class LogOutModel extends Model implements LogOutModelID {
	public LogOutModel(Action action) {
		super(action);
	}
}
