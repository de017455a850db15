/*
 * Model that pairs an Action with an email address and is tagged ForgotPasswordModelID so
 * receivers can recognize it by type.
 */
package com.bravivel.datacontroller.models.auth;

import com.bravivel.datacontroller.models._interfaces.ForgotPasswordModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class ForgotPasswordModel extends Model implements ForgotPasswordModelID {

	/**
	 * Held exactly as passed in, with no trimming, validation or null check.
	 */
	private String email;

	public ForgotPasswordModel(Action action, String email) {
		super(action);
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
