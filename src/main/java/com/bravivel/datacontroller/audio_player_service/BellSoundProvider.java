/*
 * Singleton that plays a bell either as a sound file through one reused MediaPlayer or as a short
 * vibration. play prepares the sound asynchronously, and onPrepared starts it only if
 * mStartWhenPrepared is still set, which stop clears. Errors in play and stop are swallowed.
 */
package com.bravivel.datacontroller.audio_player_service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.enums.BellType;
import ru.ralmezo.resources.utils.FileStreamController;

public class BellSoundProvider implements MediaPlayer.OnPreparedListener {

    private static BellSoundProvider instanse;
    private Context c;
    private MediaPlayer mMediaPlayer;
    private boolean mStartWhenPrepared;

    private BellSoundProvider(Context c) {
        this.c = c;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
    }

    /**
     * The instance is created on the first call; the Context from that call is kept, and later
     * contexts are ignored.
     */
    public static BellSoundProvider getInstanse(Context c) {
        if (instanse == null) {
            instanse = new BellSoundProvider(c);
        }

        return instanse;
    }

    public void play(IBell bell) {
        if (bell.getBellType().equals(BellType.SOUND)) {
            try {
                // reset lets the same MediaPlayer take a new data source even if it was playing or
                // already prepared.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(FileStreamController.getPathFromFileUrl(bell.getContent(), c));
                // Set before prepareAsync so that onPrepared knows to start; stop clears it to
                // cancel a start that is still pending.
                mStartWhenPrepared = true;
                mMediaPlayer.prepareAsync();
            } catch (Throwable e) {

            }
        } else if (bell.getBellType().equals(BellType.VIBRATE)) {
            try {
                Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 800 ms. Bell types other than SOUND and VIBRATE do nothing.
                v.vibrate(800);
            } catch (Exception e) {

            }
        }
    }

    public void stop() {
        mStartWhenPrepared = false;
        try {
            // Stops only a sound that is playing; a prepare still in progress is cancelled by the
            // cleared flag instead.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mStartWhenPrepared) {
            mMediaPlayer.start();
        }
    }
}
