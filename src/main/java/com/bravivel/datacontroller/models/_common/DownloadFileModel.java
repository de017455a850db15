/*
 * Model that pairs an Action with a DownloadProgress snapshot and tags it with DownloadFileModelID
 * so receivers can match on its type.
 */
package com.bravivel.datacontroller.models._common;

import com.bravivel.datacontroller.models._interfaces.DownloadFileModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.utils.DownloadProgress;

public class DownloadFileModel extends Model implements DownloadFileModelID {

	/**
	 * The reference passed to the constructor is kept as is, so getProgress returns that same
	 * object and the model holds no copy of its own.
	 */
	private DownloadProgress progress;

	public DownloadFileModel(Action action, DownloadProgress progress) {
		super(action);
		this.progress = progress;
	}

	public DownloadProgress getProgress() {
		return this.progress;
	}

}
