/*
 * A LinearLayout that inflates the player control layout and drives play/pause buttons, a
 * video-background toggle, a seek bar with a remaining-time label, favorite/settings/back icons
 * and a slide-in volume panel. Player feedback arrives through the IPlayerControlViewFeedBack
 * callbacks, which animate the buttons, fill the progress and buffer bars and set the title. User
 * actions go out through PlayerControlViewListener. Each constructor calls ini, which inflates and
 * binds views and, outside edit mode, reads rating preferences, schedules the volume hint and
 * wires all click and seek handlers. setPlayerControlViewListener must be called before
 * setSoundLevel or any user touch, because those paths call the listener directly.
 */
package co.lorretia.mind.views.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.lorretia.mind.R;
import co.lorretia.mind.views.FullScreenProgressBar;
import co.lorretia.mind.views.top_popup_view.HintMessage;
import co.lorretia.mind.views.top_popup_view.TopCenterBottomHintMessage;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlViewFeedBack;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlsViewListener;
import com.bravivel.datacontroller.audio_player_service.PlayerAction;
import com.bravivel.datacontroller.audio_player_service.PlayerState;

import java.util.concurrent.TimeUnit;

import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.utils.Utils;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class PlayerSoundControlView extends LinearLayout implements IPlayerControlViewFeedBack {
    /**
     * Replaced in setListeners by a local adapter that turns setAction into onChangeState, so play
     * and pause clicks animate this view itself; setListener can swap it out afterwards.
     */
    private IPlayerControlsViewListener listener;
    /**
     * Receives every user action from this view; the back, favorite, settings and volume-slider
     * paths skip it when null, the others call it directly.
     */
    private PlayerControlViewListener controlViewListener;

    /**
     * Both values are milliseconds: 500 for every show/hide animation, 5000 for the volume panel
     * auto-hide delay.
     */
    protected final int ANIMATION_SHOW_DURRATION = 500;
    protected final int ANIMATION_PLAYER_DELLAY = 5000;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of the volume slider; also what
     * isAnyViewTouched reports.
     */
    private boolean isTrackin;
    /**
     * Posted by hideVolumeContainerAfterTimeout; while the slider is being dragged it re-posts
     * itself for another 5000 ms instead of hiding.
     */
    private Runnable volumeHideAction = () -> {
        // keep the volume controls open while the user is dragging the slider
        if (isTrackin) {
            hideVolumeContainerAfterTimeout();
            return;
        }
        hideVolumeControls();
    };

    /**
     * Flipped by the background button and reported outward, but only setVideoEnabled changes the
     * matching icon.
     */
    private boolean isVideoEnabled = true;
    /**
     * Read by hideVolumeControls so closing the volume panel does not re-enable seeking for a
     * stream.
     */
    private boolean isStreamMode;
    /**
     * Loaded from the "rating_dialog_showed" preference; shouldRatingLister is its negation and is
     * cleared after the first write in onChangeAudioProgress.
     */
    private boolean shouldRatingDialogShow = false;
    private boolean shouldRatingLister = false;

    private View volumeBtn;
    private View playBtn;
    private View pauseBtn;
    private View bgBtn;
    private ImageView ivVideoBgState;

    private View volumeContainer;
    protected View containerFastSettings;
    private SeekBar seekBarVolume;

    private SPManager spManager;
    private HintMessage hint;

    private boolean isFavorite;
    private View ivBack;
    private View ivSettings;

    public PlayerSoundControlView(Context context) {
        super(context);
        ini();
    }

    public PlayerSoundControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public PlayerSoundControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Hides any open hint popup before the view leaves the window; hint stays null if iniHint
        // never created one.
        if (hint != null) {
            hint.hide();
        }
        super.onDetachedFromWindow();
    }

    public void setListener(IPlayerControlsViewListener listener) {
        this.listener = listener;
    }

    protected FullScreenProgressBar progressBar;
    protected TextView tvTime;
    protected TextView tvTitle;
    private ImageView ivSound;
    private View ivDownload;
    private ImageView ivFavorite;
    private View toolbar;


    private void setListeners() {
        // Local adapter: only setAction does anything, mapping PLAY to ON_PLAYED and everything
        // else to ON_PAUSED.
        setListener(new IPlayerControlsViewListener() {
            @Override
            public void onChangeGlobalSoundLevel(float level) {
            }

            @Override
            public void setAction(PlayerAction action) {
                if (action.equals(PlayerAction.PLAY)) {
                    onChangeState(PlayerState.ON_PLAYED);
                } else {
                    onChangeState(PlayerState.ON_PAUSED);
                }
            }

            @Override
            public void onUserChangeSeek(float seek) {
            }

            @Override
            public void onEnableVideoVisible(boolean enable) {
            }
        });

        playBtn.setOnClickListener(v -> {
            // Clicks count only at full opacity, so a button that is mid-fade or faded out ignores
            // taps.
            if (v.getAlpha() != 1) {
                return;
            }
            listener.setAction(PlayerAction.PLAY);
            controlViewListener.onControlElementTouch();
        });
        pauseBtn.setOnClickListener(v -> {
            if (v.getAlpha() != 1) {
                return;
            }
            listener.setAction(PlayerAction.PAUSE);
            controlViewListener.onControlElementTouch();
        });
        bgBtn.setOnClickListener(v -> {
            if (v.getAlpha() != 1) {
                return;
            }
            // Toggles and reports the flag; the icon is left as it is until setVideoEnabled is
            // called.
            isVideoEnabled = !isVideoEnabled;
            controlViewListener.onEnableVideoVisible(isVideoEnabled);
            controlViewListener.onControlElementTouch();
        });
        // Touching the bar sends onControlElementDismiss, dragging refreshes the time label and
        // sends onControlElementTouch, and releasing reports the final position as the seek.
        progressBar.setOnSeekBarChangeListener(new FullScreenProgressBar.FullScreenProgressBarListener() {
            @Override
            public void onUserTouchOnSlideBar() {
                controlViewListener.onControlElementDismiss();
            }

            @Override
            public void onUserTrackingProgress(int progress) {
                // Uses the bar's max as the duration, so the label shows time remaining at the
                // dragged position.
                renderTime(progressBar.getMax(), progress);
                controlViewListener.onControlElementTouch();
            }

            @Override
            public void onUserStopTrackingTouch(int progress) {
                controlViewListener.onUserChangeSeek(progress);
            }
        });

        volumeBtn.setOnClickListener(v -> {
            // Unlike the buttons above, the volume button reacts at any opacity above zero.
            if (v.getAlpha() == 0) {
                return;
            }
            if (volumeContainer.getVisibility() ==View.VISIBLE) {
                hideVolumeControls();
            } else {
                showVolumeControls();
            }
            controlViewListener.onControlElementTouch();
        });

        // Each of the three toolbar actions runs 300 ms after the tap, posted on the tapped view,
        // and is skipped if no listener is set by then.
        ivBack.setOnClickListener(v -> ivBack.postDelayed(() -> {
            if (controlViewListener != null) {
                controlViewListener.onChoiceCancel();
            }
        }, 300));

        ivFavorite.setOnClickListener(v -> ivFavorite.postDelayed(() -> {
            // Flips the stored state and icon first, so the listener receives the new value.
            setFavorite(!isFavorite);
            if (controlViewListener != null) {
                controlViewListener.onChoiceFavorite(isFavorite);
            }
        }, 300));

        ivSettings.setOnClickListener(v -> ivSettings.postDelayed(() -> {
            if (controlViewListener != null) {
                controlViewListener.onChoiceSettings();
            }
        }, 300));
    }

    public void setVideoEnabled(boolean enable) {
        isVideoEnabled = enable;
        if (enable) {
            // Only this method keeps the icon in step with isVideoEnabled.
            ivVideoBgState.setImageDrawable(new ContextWrapper(getContext()).getDrawable(R.drawable.ic_image_24));
        } else {
            ivVideoBgState.setImageDrawable(new ContextWrapper(getContext()).getDrawable(R.drawable.ic_image_off_24));
        }
    }

    public void setSoundLevel(float seek) {
        // Scales a 0..1 level to the 0..100 slider, e.g. 0.37 becomes 37, and reports the level
        // outward at once.
        seekBarVolume.setProgress(Math.round(seek * 100));
        controlViewListener.onChangeGlobalSoundLevel(seek);
        updateSoundLevelIco();
        // Registered anew on every call; from the second call on, the setProgress above passes
        // through the previous listener with fromUser false.
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the icon and report a level; programmatic changes still
                // send onControlElementTouch.
                if (fromUser) {
                    updateSoundLevelIco();
                    // Converts back to 0..1, e.g. progress 37 gives 0.37f.
                    controlViewListener.onChangeGlobalSoundLevel(progress * 0.01f);
                }
                if (controlViewListener != null) {
                    controlViewListener.onControlElementTouch();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTrackin = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTrackin = false;
            }
        });
    }

    public void setPlayerControlViewListener(PlayerControlViewListener controlViewListener) {
        this.controlViewListener = controlViewListener;
    }

    /**
     * Reflects only the volume slider drag, not the seek bar.
     */
    public boolean isAnyViewTouched() {
        return isTrackin;
    }


    /**
     * Inflates into this layout and binds views; in the layout editor preview it stops there.
     */
    private void ini() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_sound_controls, this, true);
        iniUI();

        if (isInEditMode()) {
            return;
        }
        iniRatingShoulders();
        iniHint();
        setListeners();

        // The max stays 0 until onChangeAudioProgress reports a duration.
        progressBar.setMax(0);
        // Progress 0 with max 0 leaves the bar empty until the first duration arrives.
        progressBar.setProgress(0);


    }

    /**
     * Creates the preference store that onChangeAudioProgress later writes the rating flag to.
     */
    private void iniRatingShoulders() {
        spManager = new SPManager(getContext());
        shouldRatingDialogShow = spManager.get("rating_dialog_showed", false);
        shouldRatingLister = !shouldRatingDialogShow;
    }


    /**
     * Stream mode disables seeking and hides the time label; hideVolumeControls keeps the bar
     * disabled while this is set.
     */
    public void setStreamMode(boolean streamMode) {
        isStreamMode = streamMode;
        if (streamMode) {
            progressBar.setEnabled(false);
            tvTime.setVisibility(GONE);
        } else {
            progressBar.setEnabled(true);
            tvTime.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs during the superclass constructor, so subclass overrides of isSettingEnabled and
     * isFavoriteEnabled run before the subclass's own fields are initialized.
     */
    protected void iniUI() {

        toolbar = findViewById(R.id.container_toolbar);
        ivBack = findViewById(R.id.iv_back);
        ivSettings = findViewById(R.id.iv_settings);
        ivFavorite = findViewById(R.id.iv_favorite);
        ivDownload = findViewById(R.id.iv_download);
        tvTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progressBar);
        playBtn = findViewById(R.id.iv_play);
        pauseBtn = findViewById(R.id.iv_pause);
        tvTime = findViewById(R.id.tv_time);
        bgBtn = findViewById(R.id.rl_bg_control_container);
        ivVideoBgState = findViewById(R.id.iv_bg_state);
        ivSound = findViewById(R.id.iv_sound);
        containerFastSettings = findViewById(R.id.container_fast_settings);
        volumeBtn = findViewById(R.id.rl_bg_volume_control_container);
        volumeContainer = findViewById(R.id.rl_volume_container);
        seekBarVolume = findViewById(R.id.seek_bar);

        // Only ever sets VISIBLE; a false hook keeps whatever visibility the layout declares.
        if (isSettingEnabled()) {
            ivSettings.setVisibility(VISIBLE);
        }

        if (isFavoriteEnabled()) {
            ivFavorite.setVisibility(VISIBLE);
        }

    }

    /**
     * Shows remaining time when a duration is known and elapsed time when maxDuration is -1; h
     * holds whole minutes and m the leftover seconds.
     */
    protected void renderTime(long maxDuration, long position) {
        // Example: max 185000 and position 60000 give 125000 ms, i.e. h 2 and m 5, rendered "02 :
        // 05".
        float progress = maxDuration != -1 ? maxDuration - position : position;
        long h = TimeUnit.MILLISECONDS.toMinutes((long) progress);
        long m = TimeUnit.MILLISECONDS.toSeconds((long) progress) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) progress));
        // A result a full second or more below zero makes m negative, and the label keeps its
        // previous text.
        if (h >= 0 && m >= 0) {
            tvTime.setText(String.format("%1$s : %2$s", h < 10 ? "0" + h : h + "", m < 10 ? "0" + m : m + ""));
        }
    }


    private void iniHint() {
        // Waits for the volume button's first layout so the hint can be anchored to it, then
        // unregisters itself so this runs once.
        volumeBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    volumeBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Any exception here is swallowed and hint stays null; every hint use checks
                    // for null.
                    hint = new TopCenterBottomHintMessage(volumeBtn, "hint_volume");
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Fades pause out and sets it GONE at the end, fades play in from the start while sliding it
     * along X from -44 to 0, then shows the background-volume hint.
     */
    private void showPlay() {
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pauseBtn.setVisibility(GONE);
                    }
                })
                .createFor(pauseBtn)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_IN)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        playBtn.setVisibility(VISIBLE);
                    }
                })
                .createFor(playBtn)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.TRANSLATION_X)
                .translateX(-44, 0)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .createFor(playBtn)
                .start();

        if (hint != null) {
            hint.show(getContext().getString(R.string.hint_reduce_background_sound_volume));
        }
    }

    /**
     * Mirror of showPlay with the buttons swapped, without the hint.
     */
    private void showPause() {
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playBtn.setVisibility(GONE);
                    }
                })
                .createFor(playBtn)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_IN)
                .duration(ANIMATION_SHOW_DURRATION)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        pauseBtn.setVisibility(VISIBLE);
                    }
                })
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .createFor(pauseBtn)
                .start();
        Flubber.with()
                .animation(Flubber.AnimationPreset.TRANSLATION_X)
                .translateX(-44, 0)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .createFor(pauseBtn)
                .start();
    }

    /**
     * Opening the volume panel fades out and disables the seek bar, lifts the fast settings by 72
     * dp and starts the auto-hide timer. hideVolumeControls reverses all three, but leaves the
     * seek bar disabled in stream mode.
     */
    private void showVolumeControls() {
        // Opens only when the panel is not VISIBLE, so a panel hidden to INVISIBLE can be
        // reopened.
        if (volumeContainer != null && volumeContainer.getVisibility() != VISIBLE) {
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            progressBar.setEnabled(false);
                        }
                    })
                    .createFor(progressBar)
                    .start();
            containerFastSettings.animate()
                    .translationY(-Utils.convertDpToPixelInFloat(72, getContext()))
                    .setDuration(ANIMATION_SHOW_DURRATION)
                    .start();
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN_UP)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The auto-hide countdown starts as the panel begins to appear.
                            volumeContainer.setVisibility(VISIBLE);
                            seekBarVolume.setEnabled(true);
                            hideVolumeContainerAfterTimeout();
                        }
                    })
                    .createFor(volumeContainer)
                    .start();
        }
    }

    private void hideVolumeControls() {
        // Proceeds for any visibility other than GONE; the volume button decides between show and
        // hide by checking VISIBLE.
        if (volumeContainer != null && volumeContainer.getVisibility() != GONE) {
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            // Seeking comes back as the bar starts fading in, unless stream mode
                            // is on.
                            progressBar.setEnabled(!isStreamMode);
                        }
                    })
                    .createFor(progressBar)
                    .start();
            containerFastSettings.animate()
                    .translationY(0)
                    .setDuration(ANIMATION_SHOW_DURRATION)
                    .start();
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // INVISIBLE keeps the panel's layout space while it is closed.
                            volumeContainer.setVisibility(INVISIBLE);
                            seekBarVolume.setEnabled(false);
                        }
                    })
                    .createFor(volumeContainer)
                    .start();
        }
    }

    /**
     * Hooks for subclasses, read once in iniUI; both default to true so the favorite and settings
     * icons are shown.
     */
    protected boolean isFavoriteEnabled() {
        return true;
    }

    protected boolean isSettingEnabled() {
        return true;
    }

    /**
     * Updates the flag and icon only; listeners hear about favorites only from a tap.
     */
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        ivFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite_light);
    }

    public void showDownloadedIco() {
        // The visibility guard keeps repeated full-buffer reports from restarting the fade-in.
        if (ivDownload.getVisibility() != VISIBLE) {
            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            ivDownload.setVisibility(VISIBLE);
                        }
                    })
                    .createFor(ivDownload)
                    .start();
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void hideVolumeContainerAfterTimeout() {
        // Removing before posting makes each call restart the 5000 ms countdown rather than queue
        // extra hides.
        removeCallbacks(volumeHideAction);
        postDelayed(volumeHideAction, ANIMATION_PLAYER_DELLAY);
    }


    private void updateSoundLevelIco() {
        int progress = seekBarVolume.getProgress();
        // 50 and up shows full, 2 to 49 shows half, 0 or 1 shows off; e.g. progress 1 gives the
        // off icon.
        if (progress >= 50) {
            ivSound.setImageResource(R.drawable.ic_sound_full);
        } else if (progress > 1) {
            ivSound.setImageResource(R.drawable.ic_sound_50);
        } else {
            ivSound.setImageResource(R.drawable.ic_sound_off);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the whole view also closes the volume panel first.
        if (visibility == GONE) {
            hideVolumeControls();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onChangeState(PlayerState state) {
        // Any state other than ON_PLAYED shows the play button.
        if (state.equals(PlayerState.ON_PLAYED)) {
            showPause();
        } else {
            showPlay();
        }
    }

    @Override
    public void onChangeAudioBufferProgress(int buffering) {
        // Scales a buffer percentage to the bar's range, e.g. max 200000 and 40 give 80000;
        // reaching 100 shows the download icon.
        progressBar.setSecondaryProgress(progressBar.getMax() * buffering / 100);
        if (buffering > 99) {
            showDownloadedIco();
        }
    }

    @Override
    public void onChangeAudioProgress(long maxDuration, long position) {
        // The bar can lock title and progress updates separately, so the label and the bar may
        // freeze independently.
        if (!progressBar.isTitleUpdatingLocked()) {
            renderTime(maxDuration, position);
        }
        if (!progressBar.isProgressUpdatingLocked()) {
            // A duration of -1 leaves the max alone, matching renderTime's elapsed-time mode.
            if (maxDuration != -1) {
                // Each reported duration rescales the bar, so a track of another length keeps its
                // own scale. With -1 the max stays as it is.
                if (progressBar.getMax() != maxDuration) {
                    progressBar.setMax((int) maxDuration);
                }
            }
            // Progress and max are both taken in the units of position and maxDuration.
            progressBar.setProgress((int) position);
        }

        // Once playback passes 10000 ms, and only if the rating dialog was not yet shown, the
        // should-show preference is set; clearing the flag stops repeat writes for this view.
        if (shouldRatingLister && position > 1000 * 10) {
            shouldRatingLister = false;
            spManager.put("rating_dialog_should_show", true);
        }
    }

    @Override
    public void onSetTrack(ISoundContent playObject) {
        // Updates only the title text from the new track.
        setTitle(playObject.getSoundTitle());
    }

    /**
     * Outgoing events from this view; onUserChangeSeek receives the seek bar's progress, which is
     * in the position units that onChangeAudioProgress feeds in.
     */
    public interface PlayerControlViewListener {
        void onEnableVideoVisible(boolean enable);

        void onChangeGlobalSoundLevel(float level);

        void onUserChangeSeek(long seek);

        void onControlElementTouch();

        void onControlElementDismiss();

        void onChoiceCancel();

        void onChoiceFavorite(boolean isFavorite);

        void onChoiceSettings();
    }
}
