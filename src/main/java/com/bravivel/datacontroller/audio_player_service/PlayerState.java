/*
 * States both players report; only the audio player uses ON_PREPARING, and only internally.
 */
package com.bravivel.datacontroller.audio_player_service;

public enum PlayerState {
    ON_PREPARING,
    ON_PLAYED,
    ON_PAUSED,
    ON_STOPPED,
    ON_CANCELED
}
