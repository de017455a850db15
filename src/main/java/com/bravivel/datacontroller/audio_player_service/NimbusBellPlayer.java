/*
 * Rings a bell sound at a fixed interval over a session of a given length, and reports progress
 * and state to a listener supplied by the caller. play schedules two tasks on a java.util.Timer.
 * One plays the bell after a first delay and then every repeat period. The other ticks each second
 * and posts to the main looper, where it advances currentProgress, stops the session once progress
 * reaches the track length and otherwise reports progress with the number of bells left. pause
 * keeps currentProgress so that resume can continue from it, while cancel and stop end the
 * session; all times are in milliseconds.
 */
package com.bravivel.datacontroller.audio_player_service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravivel.datacontroller.AnalyticsManager;
import com.bravivel.nimbus_sdk.AudioThemeController;

import java.util.Timer;
import java.util.TimerTask;

import ru.ralmezo.resources.beans.interfaces.IBell;

public class NimbusBellPlayer {
    private Context c;
    private NimbusBellPlayerListener listener;
    private Handler h = new Handler(Looper.getMainLooper());
    private BellTimerTask timerTask;
    private BellPlayerTimerTask playerTask;
    private Timer timer;
    private long currentProgress;
    private long bellRepeatTime;
    private long trackLength;
    private IBell bell;
    /**
     * These hold what TimerTask.cancel returned during the last cancel; play resets both to false.
     */
    private boolean isTimeTaskCancel;
    private boolean isPlayerTaskCancel;
    private boolean isRunning;

    private long playStartDate;

    public NimbusBellPlayer(Context c,
                            NimbusBellPlayerListener outherListener) {
        this.c = c;
        // Forwards to the outer listener and, when a bell is set, logs analytics in seconds, so
        // 600000 ms is logged as 600.
        this.listener = new NimbusBellPlayerListener() {
            @Override
            public void onBellPlayerChangeState(PlayerState state,
                                                long trackDuration,
                                                long playStartDate) {
                outherListener.onBellPlayerChangeState(state, trackDuration, playStartDate);
                if (bell != null) {
                    AnalyticsManager.onBellPlayerChangeState(state,
                            bell.getName(),
                            trackDuration / 1000,
                            bellRepeatTime / 1000,
                            playStartDate);
                }
            }

            @Override
            public void onBellProgressUpdate(long currentProgress, long trackLength, long bellCount) {
                outherListener.onBellProgressUpdate(currentProgress, trackLength, bellCount);
            }
        };
    }

    public void start(long trackLength, long bellRepeatTime, long progress, IBell bell) {
        // Same lengths, the same bell instance and still running: ON_PLAYED is sent again without
        // restarting the timers or resetting progress.
        if (this.trackLength == trackLength && this.bellRepeatTime == bellRepeatTime
                && this.bell != null && this.bell == bell && isRunning) {
            h.post(() -> listener.onBellPlayerChangeState(PlayerState.ON_PLAYED, trackLength, playStartDate));
        } else {
            playStartDate = System.currentTimeMillis();
            play(trackLength, bellRepeatTime, bellRepeatTime, progress, bell);
        }
    }

    /**
     * bellRepeatTime must be nonzero, because both this method and getBellCount divide by it.
     */
    public void resume() {
        // delay until the next bell within the current repeat period
        long firstPeriod = currentProgress / bellRepeatTime * bellRepeatTime
                + bellRepeatTime
                - currentProgress;
        // With a 60000 ms period at 75000 ms, the first delay is 60000 + 60000 - 75000 = 45000, so
        // the next bell falls at 120000; at exactly 120000 the delay is a full 60000.
        play(this.trackLength, firstPeriod, bellRepeatTime, currentProgress, bell);
    }

    private void play(long trackLength, long firstPeriod, long bellRepeatTime, long progress, IBell bell) {
        this.bellRepeatTime = bellRepeatTime;
        this.trackLength = trackLength;
        this.bell = bell;
        isPlayerTaskCancel = false;
        isTimeTaskCancel = false;
        currentProgress = progress;
        // A cancelled Timer cannot take new tasks, so any old one is cancelled and a new one is
        // created.
        if (timer != null) {
            timer.cancel();
        }
        isRunning = true;
        timer = new Timer();
        playerTask = new BellPlayerTimerTask();
        timerTask = new BellTimerTask();
        this.timer.schedule(playerTask, firstPeriod, bellRepeatTime);
        this.timer.schedule(timerTask, 1000, 1000);
        if (AudioThemeController.getInstance(true) != null) {
            AudioThemeController.getInstance(true).setEnabled(true);
        }
        // Posted to the main looper, so the listener runs on the main thread whatever thread calls
        // play.
        h.post(() -> listener.onBellPlayerChangeState(PlayerState.ON_PLAYED, trackLength, playStartDate));
    }

    public void pause() {
        // Unlike in play, this state event is delivered synchronously on the calling thread.
        listener.onBellPlayerChangeState(PlayerState.ON_PAUSED, trackLength, playStartDate);
        if (AudioThemeController.getInstance(true) != null) {
            AudioThemeController.getInstance(true).setEnabled(false);
        }
        BellSoundProvider.getInstanse(c).stop();
        isRunning = false;
        // The task and timer fields are null before the first play; the resulting exceptions are
        // ignored.
        try {
            this.timerTask.cancel();
        } catch (Exception ignored) {
        }
        try {
            this.playerTask.cancel();
        } catch (Exception ignored) {
        }
        try {
            timer.cancel();
        } catch (Exception ignored) {
        }
    }

    private void stop() {
        listener.onBellPlayerChangeState(PlayerState.ON_STOPPED, trackLength, playStartDate);
        cancel();
    }

    public void cancel() {
        if (AudioThemeController.getInstance(true) != null) {
            AudioThemeController.getInstance(true).setEnabled(false);
        }
        BellSoundProvider.getInstanse(c).stop();
        isRunning = false;
        // Skipped when the previous cancel already cancelled both tasks, so a cancel repeated
        // right after another posts no second ON_CANCELED.
        if (!isPlayerTaskCancel || !isTimeTaskCancel) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBellPlayerChangeState(PlayerState.ON_CANCELED, trackLength, playStartDate);
                }
            });
        }
        try {
            isPlayerTaskCancel = playerTask.cancel();
        } catch (Exception ignored) {
        }
        try {
            isTimeTaskCancel = timerTask.cancel();
        } catch (Exception ignored) {
        }
        try {
            timer.cancel();
        } catch (Exception ignored) {
        }
    }

    private void playBell() {
        BellSoundProvider.getInstanse(c).play(bell);
    }

    private boolean tryStop() {
        // Reaching the end calls stop, which reports ON_STOPPED and then posts ON_CANCELED. The
        // cancelled tasks make this method return true, so no final progress update is sent.
        if (currentProgress >= trackLength) {
            stop();
        }
        return isPlayerTaskCancel && isTimeTaskCancel;
    }

    private int getBellCount() {
        // Bells still to ring: with a 600000 ms track, a 60000 ms period and 75000 ms of progress,
        // the count is 10 - 1 = 9.
        return (int) ((trackLength / bellRepeatTime) - (currentProgress / bellRepeatTime));
    }

    public interface NimbusBellPlayerListener {
        void onBellProgressUpdate(long currentProgress, long trackLength, long bellCount);

        void onBellPlayerChangeState(PlayerState state, long trackDuration, long playStartDate);
    }

    /**
     * Runs on the Timer's thread, not on the main thread.
     */
    class BellPlayerTimerTask extends TimerTask {
        @Override
        public void run() {
            playBell();
        }
    }

    class BellTimerTask extends TimerTask {
        @Override
        public void run() {
            // Each tick adds 1000 ms on the main looper, not on the Timer's thread.
            h.post(() -> {
                currentProgress += 1000;
                if (!tryStop()) {
                    listener.onBellProgressUpdate(currentProgress, trackLength, getBellCount());
                }
            });
        }
    }
}
