/*
 * Commands carried by player state actions; the button receiver sends PLAY, PAUSE and CLOSE.
 */
package com.bravivel.datacontroller.audio_player_service;

public enum PlayerAction {
    PLAY,
    PAUSE,
    STOP,
    CLOSE
}
