/*
 * Plays one sound item at a time through an Android MediaPlayer whose data source is a URL from a
 * local caching proxy, and reports state, progress, buffering and errors to a listener supplied by
 * the caller. Every public call and MediaPlayer callback sends its events through an inner
 * listener. That listener records the current state, toggles the audio theme controller and logs
 * analytics, then forwards the event to the outer listener. loadTrack must come first: it builds a
 * fresh player and prepares it on a background thread, and onPrepared then starts playback. A
 * Handler on the constructing thread drives the once-a-second progress updates and the delayed
 * stop after completion.
 */
package com.bravivel.datacontroller.audio_player_service;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.datacontroller.audio_player_service.error.AudioNotFullCachedError;
import com.bravivel.datacontroller.audio_player_service.error.AudioUnknownError;
import com.bravivel.nimbus_sdk.AudioThemeController;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.utils.Utils;
import ru.ralmezo.resources.utils.proxy.MediaPlayerHttpProxyClient;

public class NimbusAudioPlayer implements
        OnPreparedListener,
        OnBufferingUpdateListener,
        OnCompletionListener,
        OnErrorListener,
        OnAudioFocusChangeListener {
    /**
     * Interval in milliseconds between progress reports while playing.
     */
    private final int PROGRESS_UPDATE_TIME = 1000;
    private final AudioManager am;
    private HttpProxyCacheServer proxyCacheServer;
    private Context c;
    private MediaPlayer mMediaPlayer;
    private NimbusAudioPlayerListener listener;
    /**
     * Updated only by the inner listener's state callback, and reset to ON_PREPARING by
     * initMediaPlayer; loadTrack and stopTrack branch on it.
     */
    private PlayerState currentState;
    private NimbusAudioPlayerListener outherListener;
    /**
     * True for IMusic content flagged as stream music; such content skips the zero-duration check
     * in onPrepared.
     */
    private boolean isStreamMode;
    public Runnable progressAction;
    /**
     * Wall-clock time in ms when playback of the current item began; it is set in onPrepared and
     * passed as startDate with every state event.
     */
    private long playStartDate;
    private ISoundContent content;
    /**
     * Despite its name, this holds the last playback position in ms reported by the progress
     * runnable; analytics receives it with the played, canceled and stopped states.
     */
    private long currentDate;
    private boolean isCanceled;
    private boolean isPrepared;

    private String urlToPlay;
    /**
     * Track length in ms; -1 until a player has been prepared.
     */
    private long duration = -1;

    private Handler handler = new Handler();
    /**
     * Maps each requested URL to its content, so cache progress, which arrives keyed by URL, can
     * be reported with a type and id.
     */
    private Map<String, ISoundContent> contentToPlay = new HashMap<>();
    private CacheListener cacheListener;

    /**
     * Set by stopTrackAsCompleted so that the next onCompletion stops at once instead of after
     * 5000 ms.
     */
    private boolean stopWithoutDelay = false;

    public NimbusAudioPlayer(Context c,
                             NimbusAudioPlayerListener outherListener) {
        // Wraps the outer listener so that every state change also updates currentState, the theme
        // controller and analytics before it is forwarded.
        listener = new NimbusAudioPlayerListener() {
            @Override
            public void onAudioPlayerChangeState(PlayerState state, ISoundContent content, long trackDuration, long startProgress) {
                NimbusAudioPlayer.this.currentState = state;
                switch (state) {
                    case ON_PLAYED:
                        if (AudioThemeController.getInstance(true) != null) {
                            AudioThemeController.getInstance(true).setEnabled(true);
                        }
                        break;
                    default:
                        if (AudioThemeController.getInstance(true) != null) {
                            AudioThemeController.getInstance(true).setEnabled(false);
                        }
                        break;
                }
                // Only the played, canceled and stopped states with non-null content are logged;
                // every state is still forwarded.
                if ((state.equals(PlayerState.ON_PLAYED) || state.equals(PlayerState.ON_CANCELED) || state.equals(PlayerState.ON_STOPPED))
                        && content != null) {
                    AnalyticsManager.onNimbusPlayerChangeState(content,
                            state,
                            trackDuration,
                            startProgress,
                            currentDate);
                }
                // The fourth argument forwarded is playStartDate rather than the startProgress
                // parameter, though every call in this class passes playStartDate there.
                NimbusAudioPlayer.this.outherListener.onAudioPlayerChangeState(state,
                        content,
                        trackDuration,
                        playStartDate);
            }

            @Override
            public void onAudioProgressUpdate(long position, long duration) {
                NimbusAudioPlayer.this.currentDate = position;
                NimbusAudioPlayer.this.outherListener.onAudioProgressUpdate(position, duration);
            }

            @Override
            public void onBufferingUpdate(SoundType type,
                                          String id,
                                          int percent) {
                NimbusAudioPlayer.this.outherListener.onBufferingUpdate(type, id, percent);
            }

            @Override
            public void onPlayerError(Throwable e) {
                NimbusAudioPlayer.this.outherListener.onPlayerError(e);
            }
        };
        // Reports position and duration, then reposts itself every PROGRESS_UPDATE_TIME ms, but
        // only while the player is playing. Pausing therefore ends the loop, and playOrResumeTrack
        // starts it again; an exception from the player also ends the loop, with no report.
        progressAction = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            NimbusAudioPlayer.this.listener.onAudioProgressUpdate(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                            handler.postDelayed(this, PROGRESS_UPDATE_TIME);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // Called by the proxy cache with the percent of the file cached so far; URLs not in
        // contentToPlay are only logged.
        this.cacheListener = (cacheFile, url, percentsAvailable) -> {
            ISoundContent tmp = contentToPlay.get(url);
            if (tmp != null) {
                listener.onBufferingUpdate(tmp.getType(),
                        tmp.getSoundId(),
                        percentsAvailable);
            }
            Log.d("CacheListener", percentsAvailable + "");
        };
        this.c = c;
        this.outherListener = outherListener;
        // Proxy obtained from MediaPlayerHttpProxyClient; the player reads through its URLs, which
        // also fills the cache.
        proxyCacheServer = MediaPlayerHttpProxyClient.getProxy(c);
        am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested here and again in playOrResumeTrack; stopTrack and cancelTrack abandon it.
        if (am != null) {
            // request audio focus for playback
            am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // The constructor leaves an unprepared player, so nothing plays until loadTrack is called.
        initMediaPlayer();
    }

    /**
     * Creates a new player with this object as its prepared, completion, error and buffering
     * listener, and clears the per-track flags; callers release any previous player first.
     */
    private void initMediaPlayer() {
        isStreamMode = false;
        isCanceled = false;
        isPrepared = false;
        mMediaPlayer = new MediaPlayer();
        // Listen for when the player is ready
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // A partial wake lock keeps the CPU running during playback with the screen off; Android
        // requires the WAKE_LOCK permission for this.
        mMediaPlayer.setWakeMode(c, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setVolume(1.0f, 1.0f);
        currentState = PlayerState.ON_PREPARING;
    }

    public PlayerState getCurrentState() {
        return currentState;
    }

    public ISoundContent getContent() {
        return content;
    }

    /**
     * Loading the same type and sound id while it is played or paused does not reload it;
     * only the current state is re-emitted. Anything else builds a new player, and playback starts
     * later in onPrepared. contentToPlay entries are never removed.
     */
    public void loadTrack(ISoundContent content, String trackUrl) {
        this.urlToPlay = trackUrl;
        contentToPlay.put(this.urlToPlay, content);
        // Same type and sound id, and currently played or paused: the existing player is kept.
        if (this.content != null && this.content.getType().equals(content.getType())
                && this.content.getSoundId().equals(content.getSoundId())
                && currentState != null && (currentState.equals(PlayerState.ON_PLAYED) || currentState.equals(PlayerState.ON_PAUSED))) {
            listener.onAudioPlayerChangeState(currentState, content, duration, playStartDate);
        } else {
            // Drops pending progress and delayed-stop callbacks so they cannot act on the new
            // player.
            handler.removeCallbacksAndMessages(null);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            initMediaPlayer();
            this.content = content;
            // Set after initMediaPlayer, because initMediaPlayer clears it.
            this.isStreamMode = this.content instanceof IMusic && ((IMusic) content).isStreamMusic();
            final MediaPlayer newPlayer = mMediaPlayer;
            final String url = this.urlToPlay;
            // Data source setup and prepareAsync run on a new thread. A thrown exception arrives
            // on the main thread as an error; success needs no action, because onPrepared
            // continues the flow.
            Observable.just(newPlayer)
                    .flatMap(mediaPlayer -> {
                        try {
                            mediaPlayer.reset();
                            String proxyUrl = proxyCacheServer.getProxyUrl(url);
                            proxyCacheServer.registerCacheListener(cacheListener,
                                    url);
                            mediaPlayer.setDataSource(proxyUrl);
                            mediaPlayer.prepareAsync();
                            return Observable.just(mediaPlayer);
                        } catch (Throwable t) {
                            return Observable.error(t);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(player -> {

                    }, throwable -> {
                        // Reports only if no later loadTrack has replaced the player, so a failure
                        // from an older load cannot cancel a newer track.
                        if (newPlayer == mMediaPlayer) {
                            listener.onPlayerError(throwable);
                            listener.onAudioPlayerChangeState(PlayerState.ON_CANCELED, content, duration, playStartDate);
                        }
                    });
        }
    }

    public void playOrResumeTrack() {
        // Does nothing while the track is already playing, or after cancelTrack has set the player
        // to null.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            if (am != null) {
                am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            mMediaPlayer.start();
            listener.onAudioPlayerChangeState(PlayerState.ON_PLAYED, content, duration, playStartDate);
            // Restarts the progress loop; the first report comes one second after starting.
            handler.postDelayed(progressAction, PROGRESS_UPDATE_TIME);
        }
    }

    public void pauseTrack() {
        // Only a playing track can be paused; progress updates stop on their own at the next tick.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            listener.onAudioPlayerChangeState(PlayerState.ON_PAUSED, content, duration, playStartDate);
        }
    }

    public void stopTrackAsCompleted() {
        // onCompletion reads this flag and clears it.
        this.stopWithoutDelay = true;
        // seeking past the end triggers onCompletion
        mMediaPlayer.seekTo(Integer.MAX_VALUE);
    }

    public void stopTrack(boolean doFadeOut) {
        // A second stop without a new load is ignored, because the state is already ON_STOPPED.
        if (!currentState.equals(PlayerState.ON_STOPPED)) {
            if (mMediaPlayer != null) {
                // stop throws IllegalStateException when the player was never prepared; the
                // exception is logged and the reset still runs.
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.d("ContentValues", e.getLocalizedMessage(), e);
                }
                // Reset returns the player to the idle state, so it must go through loadTrack
                // again before it can play; unlike cancelTrack, this keeps the instance.
                mMediaPlayer.reset();
                proxyCacheServer.unregisterCacheListener(cacheListener, urlToPlay);
                am.abandonAudioFocus(this);
                listener.onAudioPlayerChangeState(PlayerState.ON_STOPPED, content, duration, playStartDate);
            }
        }
    }

    public void cancelTrack(boolean doFadeOut) {
        // Before preparation finishes, only this flag is set; onPrepared then calls cancelTrack
        // again, now with isPrepared true.
        isCanceled = true;
        if (isPrepared) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                proxyCacheServer.unregisterCacheListener(cacheListener, urlToPlay);
                am.abandonAudioFocus(this);
                // With the player null, play, pause and seek do nothing until loadTrack builds a
                // new one.
                mMediaPlayer = null;
                listener.onAudioPlayerChangeState(PlayerState.ON_CANCELED, content, duration, playStartDate);
            }
        }
    }

    public void seekTo(int progress) {
        // Seeking is ignored while the track is paused or stopped.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.seekTo(progress);
            } catch (IllegalStateException e) {
                Log.d("ContentValues", e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Losing focus, lasting or transient, pauses the track; regaining focus does not resume
        // it, and ducking is ignored.
        switch (i) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                pauseTrack();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseTrack();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A natural completion stops the track 5000 ms later; after stopTrackAsCompleted the stop
        // is posted with no delay.
        int delay = 5000;
        if (stopWithoutDelay) {
            delay = 0;
        }
        // Cleared before posting, so only the one forced completion skips the delay.
        stopWithoutDelay = false;
        handler.postDelayed(() -> {
            stopTrack(false);
            long duration;
            // stopTrack has already reset the player here; if getDuration throws, the last known
            // duration is kept.
            try {
                duration = mp.getDuration();
            } catch (Exception e) {
                duration = NimbusAudioPlayer.this.duration;
            }
            NimbusAudioPlayer.this.duration = duration;
        }, delay);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.isPrepared = true;
        this.duration = mediaPlayer.getDuration();
        // A non-stream file that reports -1 or 0 ms is treated as not fully cached: the outer
        // listener gets AudioNotFullCachedError and the track is canceled.
        if (!isStreamMode && (duration == -1 || duration == 0)) {
            outherListener.onPlayerError(new AudioNotFullCachedError());
            cancelTrack(false);
        } else if (isCanceled) {
            cancelTrack(false);
        } else {
            // The start time is taken here, so time spent preparing is not counted.
            this.playStartDate = System.currentTimeMillis();
            playOrResumeTrack();
            Utils.isDevMode();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handleWhat(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void handleWhat(int what, int extra) {
        // Only unknown and server-died errors are reported; other codes are consumed without any
        // event.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                handleExtras(extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                handleExtras(extra);
                break;
            default:
                break;
        }
    }

    private void handleExtras(int extra) {
        outherListener.onPlayerError(new AudioUnknownError(extra, c));
        // The player is neither released nor reset here; the state is only reported as canceled.
        listener.onAudioPlayerChangeState(PlayerState.ON_CANCELED, content, duration, playStartDate);
    }

    /**
     * Callbacks the owner implements; positions and durations are in milliseconds, and startDate
     * is the wall-clock playback start.
     */
    public interface NimbusAudioPlayerListener {
        void onAudioProgressUpdate(long position, long duration);

        void onAudioPlayerChangeState(PlayerState state, ISoundContent content, long duration, long startDate);

        void onBufferingUpdate(SoundType type, String id, int percent);

        void onPlayerError(Throwable e);
    }
}
