/*
 * Error for the audio player that carries a numeric code and stores a localized message that
 * includes that code.
 */
package com.bravivel.datacontroller.audio_player_service.error;

import android.content.Context;

import com.bravivel.datacontroller.R;

import ru.ralmezo.resources.errors.WebError;

public class AudioUnknownError extends WebError {

	private int code;
	private String message;

	public AudioUnknownError(int code, Context context) {
		this.code = code;
		// The text is resolved once, in the constructor, with the code as a decimal string for the
		// format argument, so later calls to getMessage return that same String.
		this.message = context.getString(R.string.audio_unknown_error, code + "");
	}

	@Override
	public String getMessage() {
		return this.message;
	}
}
