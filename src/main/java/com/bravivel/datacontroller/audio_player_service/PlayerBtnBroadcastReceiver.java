/*
 * Turns player button broadcasts into user actions. Each of the four action strings becomes a
 * ChangeAudioPlayerStateAction or a ChangeBellPlayerStateAction with the matching PlayerAction.
 * The action is sent through the Interactor, with this class's simple name as its source.
 */
package com.bravivel.datacontroller.audio_player_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.ChangeBellPlayerStateAction;

public class PlayerBtnBroadcastReceiver extends BroadcastReceiver {
    /**
     * Senders must use these intent action strings exactly; any other action is ignored.
     */
    public static final String ACTION_PLAY_AUDIO = "com.bravivel.datacontroller.audio_player_service.PLAY_AUDIO";
    public static final String ACTION_PAUSE_AUDIO = "com.bravivel.datacontroller.audio_player_service.PAUSE_AUDIO";
    public static final String ACTION_CLOSE_AUDIO = "com.bravivel.datacontroller.audio_player_service.CLOSE_AUDIO";
    public static final String ACTION_CLOSE_BELL = "com.bravivel.datacontroller.audio_player_service.CLOSE_BELL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning early also avoids switching on a null action string, which would throw
        // NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_CLOSE_AUDIO:
                Interactor.getInstance(context).sendUserAction(new ChangeAudioPlayerStateAction(
                        PlayerBtnBroadcastReceiver.class.getSimpleName(),
                        PlayerAction.CLOSE));
                break;
            case ACTION_PAUSE_AUDIO:
                Interactor.getInstance(context).sendUserAction(new ChangeAudioPlayerStateAction(
                        PlayerBtnBroadcastReceiver.class.getSimpleName(),
                        PlayerAction.PAUSE));
                break;
            case ACTION_PLAY_AUDIO:
                Interactor.getInstance(context).sendUserAction(new ChangeAudioPlayerStateAction(
                        PlayerBtnBroadcastReceiver.class.getSimpleName(),
                        PlayerAction.PLAY));
                break;
            // The bell player can only be closed from here; there is no play or pause action for
            // it.
            case ACTION_CLOSE_BELL:
                Interactor.getInstance(context).sendUserAction(new ChangeBellPlayerStateAction(
                        PlayerBtnBroadcastReceiver.class.getSimpleName(),
                        PlayerAction.CLOSE));
                break;
            default:
                break;
        }
    }
}
