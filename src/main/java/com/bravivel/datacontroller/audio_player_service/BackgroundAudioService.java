/*
 * Android service that turns player state into a single media-style notification and keeps itself
 * in the foreground while audio or the bell timer runs. It registers with Interactor on create,
 * and onUpdateData maps each AudioPlayerStateModel or BellPlayerStateModel state to a playing,
 * paused or removed notification. Building is asynchronous: the album image is loaded with Glide,
 * then a NotificationBuilderListener receives the builder and adds Play or Pause and Close
 * broadcast actions. The stateVersion counter is bumped on each state change, so a delayed
 * foreground start from an older playing state is dropped. The mode extra selects bell or audio
 * titles and buttons.
 */
package com.bravivel.datacontroller.audio_player_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bravivel.datacontroller.Interactor;
import com.bravivel.datacontroller.R;
import com.bravivel.datacontroller.actions.player.ChangeAudioPlayerStateAction;
import com.bravivel.datacontroller.actions.player.ChangeBellPlayerStateAction;
import com.bravivel.datacontroller.models._interfaces.PlayerStateModelID;
import com.bravivel.datacontroller.models.player.AudioPlayerStateModel;
import com.bravivel.datacontroller.models.player.BellPlayerStateModel;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.ErrorData;
import com.fifed.architecture.datacontroller.interaction.core.Model;
import com.fifed.architecture.datacontroller.interactor.observer.interfaces.ObserverInteractor;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class BackgroundAudioService extends Service implements ObserverInteractor, PlayerStateModelID {

    /**
     * One id is used for startForeground and for every cancel, so each new notification replaces
     * the previous one.
     */
    private final int NOTIFY_ID = 101;
    /**
     * Every builder uses this channel, and prepareNotificationManager creates it on API 26 and
     * later, where a notification needs an existing channel.
     */
    private final String CHANEL_ID = "ru.ralmezo.nimbusmind.player";
    public static final String MODE_KEY = "MODE";
    public static final String MODE_AUDIO = "AUDIO";
    public static final String MODE_BELL = "BELL";
    private NotificationManager manager;
    /**
     * Never null or empty: it starts as MODE_AUDIO, and onStartCommand replaces it only with a
     * non-empty extra, so the later mode.equals calls cannot throw.
     */
    private String mode = MODE_AUDIO;
    /**
     * Bumped on every state change, so a delayed playing post from an earlier state is skipped.
     */
    private volatile int stateVersion = 0;

    @Override
    public int onStartCommand(android.content.Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent. The exception
        // that follows is swallowed, and mode keeps its current value.
        try {
            String mode = intent.getStringExtra(MODE_KEY);
            if (!TextUtils.isEmpty(mode)) {
                this.mode = mode;
            }
        } catch (Exception e) {

        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(android.content.Intent arg0) {
        // Returning null makes the service unbindable; it is driven by start extras and by
        // Interactor updates.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        // The channel is set up before registering for updates, because any update can post a
        // notification.
        prepareNotificationManager();
        // Paired with unregisterObserver in onDestroy.
        Interactor.getInstance(this).registerObserver(this);
    }

    public void onDestroy() {
        super.onDestroy();
        // The bump makes any playing post still queued on the Handler return without calling
        // startForeground after destruction.
        stateVersion++;
        manager.cancel(NOTIFY_ID);
        Interactor.getInstance(this).unregisterObserver(this);
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        // When the user removes the app's task, close actions are sent to both the audio player
        // and the bell player.
        Interactor.getInstance(this).sendUserAction(
                new ChangeAudioPlayerStateAction(BackgroundAudioService.class.getSimpleName(), PlayerAction.CLOSE));
        Interactor.getInstance(this).sendUserAction(
                new ChangeBellPlayerStateAction(BackgroundAudioService.class.getSimpleName(), PlayerAction.CLOSE));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onUpdateData(Model model) {
        // Audio states: played shows Pause and Close, paused shows Play and Close, and stopped and
        // canceled both remove the notification and stop the service. Any other state is ignored.
        if (model instanceof AudioPlayerStateModel) {
            AudioPlayerStateModel state = (AudioPlayerStateModel) model;
            ISoundContent sound = state.getContent();

            switch (state.getState()) {
                case ON_PLAYED:
                    showPlayingNotification(sound);
                    break;
                case ON_PAUSED:
                    showPausedNotification(sound);
                    break;
                case ON_STOPPED:
                    stopNotification();
                    break;
                case ON_CANCELED:
                    stopNotification();
                    break;
            }
        } else if (model instanceof BellPlayerStateModel) {
            // Bell states: only played and canceled are handled. Played passes null content, so
            // getBuilderNotification supplies the bell timer title when mode is BELL.
            BellPlayerStateModel state = (BellPlayerStateModel) model;

            switch (state.getState()) {
                case ON_PLAYED:
                    showPlayingNotification(null);
                    break;
                case ON_CANCELED:
                    stopNotification();
                    break;
            }
        }
    }

    @Override
    public void onPreloadFinished(Action action) {
    }

    @Override
    public void onError(ErrorData data) {
    }

    @Override
    public void onInternetConnectionStateChanged(boolean isInternetConnectionAvailable) {
    }

    /**
     * With null content the plain builder is used directly. Otherwise the album image is loaded as
     * a Bitmap for the large icon, and the plain builder is the fallback if loading fails.
     */
    private void getBuilderNotificationWithIco(final NotificationBuilderListener listener, final ISoundContent content) {
        if (content == null) {
            getBuilderNotification(listener, null);
            return;
        }

        // Only onLoadFailed, onResourceReady and getSize in this Target have any effect; the other
        // callbacks are empty.
        Glide.with(this).asBitmap().load(content.getSoundAlbumImageURL()).into(new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The fallback keeps the title and text but has no large icon.
                getBuilderNotification(listener, content);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The title follows the content type, and any type not listed keeps an empty
                // title. This path never checks mode, so the bell title is set only in
                // getBuilderNotification.
                String title = "";
                switch (content.getType()) {
                    case SINGLE_OPTION:
                        title = getString(R.string.tab_meditations);
                        break;
                    case MUSIC:
                        title = getString(R.string.tab_music);
                        break;
                    case SERIES_EPISODE:
                        title = getString(R.string.tab_meditations);
                        break;
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(BackgroundAudioService.this, CHANEL_ID)
                        .setStyle(new MediaStyle().setShowCancelButton(true))
                        .setSmallIcon(R.mipmap.ic_status_bar_white)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setLargeIcon(resource)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setContentTitle(title)
                        .setContentText(content.getSoundTitle());
                listener.onPrepare(builder);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void setRequest(Request request) {

            }

            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
                // Asks Glide for the bitmap at its original size instead of waiting for a view to
                // be measured.
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }
        });
    }

    /**
     * Builds the notification without a large icon. BELL mode takes precedence, giving the bell
     * timer title and no text. Otherwise, with content, the title follows the content type and the
     * text is the sound title. With null content outside BELL mode, neither is set.
     */
    private void getBuilderNotification(NotificationBuilderListener listener, ISoundContent content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANEL_ID)
                .setStyle(new MediaStyle().setShowCancelButton(true))
                .setSmallIcon(R.mipmap.ic_status_bar_white)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_LIGHTS);

        if (!TextUtils.isEmpty(mode) && mode.equals(MODE_BELL)) {
            builder.setContentTitle(getString(R.string.tab_bell_timer));
        } else if (content != null) {
            String title = "";

            switch (content.getType()) {
                case SINGLE_OPTION:
                    title = getString(R.string.tab_meditations);
                    break;
                case MUSIC:
                    title = getString(R.string.tab_music);
                    break;
                case SERIES_EPISODE:
                    title = getString(R.string.tab_meditations);
                    break;
            }

            builder.setContentTitle(title)
                    .setContentText(content.getSoundTitle());
        }

        listener.onPrepare(builder);
    }

    private void showPlayingNotification(final ISoundContent sound) {
        // The version is captured before the asynchronous build, so the delayed startForeground
        // runs only if no later pause, stop, play or destroy bumped stateVersion. Example: play
        // sets version 5, and a pause within 2500 ms makes it 6, so the runnable sees 5 != 6 and
        // leaves the paused notification in place.
        final int version = ++stateVersion;
        getBuilderNotificationWithIco(new NotificationBuilderListener() {
            @Override
            public void onPrepare(final NotificationCompat.Builder builder) {
                // PendingIntent.FLAG_IMMUTABLE exists only from API 23, so older versions pass 0.
                int mutabilityFlag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mutabilityFlag = PendingIntent.FLAG_IMMUTABLE;
                }

                // BELL mode gets no Pause button, only Close.
                if (TextUtils.isEmpty(mode) || !mode.equals(MODE_BELL)) {
                    Intent pauseIntent = new Intent(getApplicationContext(), PlayerBtnBroadcastReceiver.class);
                    pauseIntent.setAction("com.bravivel.datacontroller.audio_player_service.PAUSE_AUDIO");
                    // The Close intent also uses request code 0, but the two intents differ in
                    // action, so Android keeps them as separate PendingIntents.
                    PendingIntent pausePendingIntent = PendingIntent.getBroadcast(BackgroundAudioService.this, 0, pauseIntent, mutabilityFlag);
                    builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_pause_black_24dp, "Pause", pausePendingIntent).build());
                }
                Intent stopIntent = new Intent(BackgroundAudioService.this, PlayerBtnBroadcastReceiver.class);
                // Any mode other than AUDIO gets the bell close action.
                stopIntent.setAction(mode.equals(MODE_AUDIO)
                        ? "com.bravivel.datacontroller.audio_player_service.CLOSE_AUDIO"
                        : "com.bravivel.datacontroller.audio_player_service.CLOSE_BELL");
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(BackgroundAudioService.this, 0, stopIntent, mutabilityFlag);
                builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_stop_black_24dp, "Close", stopPendingIntent).build());
                // startForeground is posted 2500 ms later on the current thread's looper; it is
                // skipped if the state changed meanwhile, and its exceptions are dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (version != stateVersion) {
                            return;
                        }
                        try {
                            startForeground(NOTIFY_ID, builder.build());
                        } catch (Exception ignored) {

                        }
                    }
                }, 2500);

            }
        }, sound);
    }

    private void showPausedNotification(ISoundContent sound) {
        // Unlike the playing path, this bumps the version without capturing it and calls
        // startForeground as soon as the builder is ready. The service stays in the foreground
        // while paused, showing Play and Close.
        stateVersion++;
        getBuilderNotificationWithIco(new NotificationBuilderListener() {
            @Override
            public void onPrepare(NotificationCompat.Builder builder) {
                int mutabilityFlag = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mutabilityFlag = PendingIntent.FLAG_IMMUTABLE;
                }

                if (TextUtils.isEmpty(mode) || !mode.equals(MODE_BELL)) {
                    Intent playIntent = new Intent(getApplicationContext(), PlayerBtnBroadcastReceiver.class);
                    playIntent.setAction("com.bravivel.datacontroller.audio_player_service.PLAY_AUDIO");
                    PendingIntent playPendingIntent = PendingIntent.getBroadcast(BackgroundAudioService.this, 0, playIntent, mutabilityFlag);
                    builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_play_arrow_black_24dp, "Play", playPendingIntent).build());
                }

                Intent stopIntent = new Intent(BackgroundAudioService.this, PlayerBtnBroadcastReceiver.class);
                stopIntent.setAction(mode.equals(MODE_AUDIO)
                        ? "com.bravivel.datacontroller.audio_player_service.CLOSE_AUDIO"
                        : "com.bravivel.datacontroller.audio_player_service.CLOSE_BELL");
                PendingIntent stopPendingIntent = PendingIntent.getBroadcast(BackgroundAudioService.this, 0, stopIntent, mutabilityFlag);
                builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_stop_black_24dp, "Close", stopPendingIntent).build());
                startForeground(NOTIFY_ID, builder.build());
            }
        }, sound);
    }

    private void stopNotification() {
        // The bump invalidates any pending playing post. The cancel removes the notification, and
        // stopSelf ends the service, which then runs onDestroy.
        stateVersion++;
        manager.cancel(NOTIFY_ID);
        stopSelf();
    }

    private void prepareNotificationManager() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so on earlier versions this whole
        // block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            // The channel is created only when missing, so an existing channel and the user's
            // changes to it are kept. Low importance means the notification makes no sound.
            if (manager.getNotificationChannel(CHANEL_ID) == null) {
                NotificationChannel notificationChanel = new NotificationChannel(CHANEL_ID, "Nimbus Player", NotificationManager.IMPORTANCE_LOW);
                notificationChanel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                manager.createNotificationChannel(notificationChanel);
            }
            removeOldChanel(manager);
        }
    }

    /**
     * Deletes the channel with a fixed older id if it is still registered, ignoring any failure.
     */
    private void removeOldChanel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            String oldId = "ru.ralmezo.nimbusmind";
            if (manager.getNotificationChannel(oldId) != null) {
                try {
                    manager.deleteNotificationChannel(oldId);
                } catch (Exception ignored) {

                }
            }
        }
    }

    /**
     * Receives the finished builder, possibly later from the Glide callback, so callers add their
     * actions and post from inside onPrepare.
     */
    private interface NotificationBuilderListener {
        void onPrepare(NotificationCompat.Builder builder);
    }
}
