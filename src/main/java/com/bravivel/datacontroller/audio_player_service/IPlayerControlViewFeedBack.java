/*
 * Callbacks that report player state to a view: buffer percent, duration and position, the current
 * track and the PlayerState.
 */
package com.bravivel.datacontroller.audio_player_service;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public interface IPlayerControlViewFeedBack {
    void onChangeAudioBufferProgress(int percent);
    void onChangeAudioProgress(long duration, long position);
    void onSetTrack(ISoundContent name);
    void onChangeState(PlayerState state);
}
