/*
 * Error for the audio player whose message is given as a resource ID,
 * R.string.audio_not_full_cached, rather than as ready text.
 */
package com.bravivel.datacontroller.audio_player_service.error;

import com.bravivel.datacontroller.R;

import ru.ralmezo.resources.errors.WebError;

public class AudioNotFullCachedError extends WebError {

	@Override
	public Integer getMessageTextResID() {
		return R.string.audio_not_full_cached;
	}
}
