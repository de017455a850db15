package com.bravivel.datacontroller.audio_player_service;

/**
 * Callbacks for the player toolbar's favorite toggle, cancel and settings choices.
 */
public interface IPlayerToolbarListener {
    void onChoiceFavorite(boolean isFavorite);

    void onChoiceCancel();

    void onChoiceSettings();
}
