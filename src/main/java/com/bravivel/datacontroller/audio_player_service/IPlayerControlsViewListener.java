package com.bravivel.datacontroller.audio_player_service;

/**
 * Callbacks a control view uses to send user input: a PlayerAction, a seek value, a global sound
 * level and video visibility.
 */
public interface IPlayerControlsViewListener {
    void setAction(PlayerAction action);
    void onUserChangeSeek(float v);
    void onChangeGlobalSoundLevel(float level);
    void onEnableVideoVisible(boolean visible);
}
