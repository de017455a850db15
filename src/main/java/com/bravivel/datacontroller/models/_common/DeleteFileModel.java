/*
 * Model that wraps an Action together with the URL of a file, so the receiver gets both in one
 * object and can tell it apart by the DeleteFileModelID type.
 */
package com.bravivel.datacontroller.models._common;

import com.bravivel.datacontroller.models._interfaces.DeleteFileModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

public class DeleteFileModel extends Model implements DeleteFileModelID {

	/**
	 * Stored as given, with no check for null or format, and read back only through getFileURL.
	 */
	private String fileURL;

	public DeleteFileModel(Action action, String fileURL) {
		super(action);
		this.fileURL = fileURL;
	}

	public String getFileURL() {
		return this.fileURL;
	}

}
