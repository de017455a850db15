/*
 * Builds the bell player screen from an inflated layout holding an overlay, a background, the bell
 * control view and a video view. A tap toggles the controls with fade and slide animations, and
 * lockAnims blocks a second toggle until the running animation releases it. Any touch restarts a
 * timer that hides the controls after ANIMATION_LONG_DELLAY ms. The timer keeps postponing itself
 * while a finger or a control is still down. settingView() starts a looping video when the theme
 * qualifies, and then fades the background out or in depending on whether video is shown. Events
 * from the control view are forwarded to the controls listener and the toolbar listener.
 */
package co.lorretia.mind.views.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import co.lorretia.mind.R;
import co.lorretia.mind.views.player.video.VideoView;

import com.appolica.flubber.Flubber;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlViewFeedBack;
import com.bravivel.datacontroller.audio_player_service.IPlayerControlsViewListener;
import com.bravivel.datacontroller.audio_player_service.IPlayerToolbarListener;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;

public class PlayerBellView extends LinearLayout {

    private View overlay;
    private View backGround;

    private IPlayerToolbarListener listener;

    private PlayerBellControlView controlView;

    private VideoView videoView;

    private final int ANIMATION_SHOW_DURRATION = 500;
    private final int ANIMATION_HIDE_DURRATION = 1000;
    private final int ANIMATION_LONG_DELLAY = 5000; // Время, после которого нужно исчезнуть
    /**
     * Starting offset of the slide-in; the controls move from 44 to 0 on translateY when they
     * appear.
     */
    private final int ANIMATION_Y_SCROLL = 44;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the auto-hide runnable reads it so
     * it does not hide the controls under a held finger.
     */
    private boolean isTouched;
    /**
     * Set when a tap starts a toggle and cleared by the show slide's start or the hide fade's end;
     * taps arriving while it is set are ignored.
     */
    private boolean lockAnims;

    public PlayerBellView(Context context) {
        super(context);
        ini();
    }

    public PlayerBellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public PlayerBellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch passing down to the children restarts the auto-hide countdown, and the result
        // of super is returned so child views still get the event.
        hideControlsAfterTimeout();
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Hands out the control view itself so callers can push player state into it.
     */
    public IPlayerControlViewFeedBack getPlayerFeedBack() {
        return controlView;
    }

    /**
     * The same controls object is both set on the control view and captured by the adapter below.
     * The adapter forwards video visibility and sound level, restarts the hide timer on control
     * touches, and ignores seek, dismiss and favorite.
     */
    public void setPlayerControlsListener(IPlayerControlsViewListener controls) {
        controlView.setListener(controls);

        controlView.setPlayerControlViewListener(new PlayerSoundControlView.PlayerControlViewListener() {
            @Override
            public void onUserChangeSeek(long seek) {

            }

            @Override
            public void onEnableVideoVisible(boolean isEnable) {
                controls.onEnableVideoVisible(isEnable);
            }

            @Override
            public void onChangeGlobalSoundLevel(float globalSoundLevel) {
                controls.onChangeGlobalSoundLevel(globalSoundLevel);
            }

            @Override
            public void onControlElementTouch() {
                hideControlsAfterTimeout();
            }

            @Override
            public void onControlElementDismiss() {

            }

            @Override
            public void onChoiceFavorite(boolean isFavorite) {

            }

            @Override
            public void onChoiceCancel() {
                // Uses the toolbar listener, so setToolbarControlListener() must have been called
                // before the user picks cancel or settings.
                listener.onChoiceCancel();
            }

            @Override
            public void onChoiceSettings() {
                listener.onChoiceSettings();
            }
        });
    }

    public void setToolbarControlListener(IPlayerToolbarListener listener) {
        this.listener = listener;
    }

    public void settingView(IVideoTheme videoTheme, boolean showVideo, float globalSoundLevel) {
        controlView.setVideoEnabled(showVideo);
        controlView.setSoundLevel(globalSoundLevel);

        // Video starts only for a paid theme whose download progress is exactly 100; otherwise
        // nothing is played and the background is left as it is.
        if (videoTheme.isPayed() && videoTheme.getDownloadProgress() == 100) {
            videoView.setDataSource(videoTheme.getURL());
            videoView.setLooping(true);
            videoView.play();
            videoView.setListener(new VideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    // showVideo is captured from the call. When video is shown the background
                    // fades out to reveal it, and when it is not shown the background fades back
                    // in over it.
                    if (showVideo) {
                        hideBackground();
                    } else {
                        showBackground();
                    }
                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoEnd() {

                }
            });
        }
    }

    public void setBellCount(long count) {
        // The long is narrowed with a plain int cast.
        controlView.setBellCount((int)count);
    }

    public void hideBellCountTitle() {
        controlView.hideBellCountTitle();
    }

    private void ini() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_bell, this, true);

        iniUI();
        // In the layout preview the views are still looked up, but touch handling is not attached.
        if (isInEditMode()) {
            return;
        }

        setListeners();
    }

    private void iniUI() {
        overlay = findViewById(R.id.overlay);
        backGround = findViewById(R.id.background);

        controlView = findViewById(R.id.view_player_controls);

        videoView = findViewById(R.id.view_player_video);
    }

    public void emulateTouch() {
        // Sends a full tap, so the controls toggle and isTouched ends false.
        onTouchScreen(MotionEvent.ACTION_DOWN);
        onTouchScreen(MotionEvent.ACTION_UP);
    }

    public void onTouchScreen(int event) {
        if (event == MotionEvent.ACTION_DOWN) {
            isTouched = true;
            if (!lockAnims) {
                lockAnims = true;

                // The toggle direction is read from the current visibility state. During a hide
                // fade the controls still count as visible until the fade ends.
                if (isControlsVisible()) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        } else if (event == MotionEvent.ACTION_UP || event == MotionEvent.ACTION_CANCEL) {
            isTouched = false;
        }
    }

    private void setListeners() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchScreen(event.getAction());
                // Returning true consumes ACTION_DOWN, which is what lets the later ACTION_UP or
                // ACTION_CANCEL reach this listener.
                return true;
            }
        });
    }

    private void hideControlsAfterTimeout() {
        // Cancelling the pending run first means repeated touches push the hide back instead of
        // queueing several hides.
        removeCallbacks(volumeHideAction);
        postDelayed(volumeHideAction, ANIMATION_LONG_DELLAY);
    }

    private void showControlsForced() {

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_IN)
                .duration(300)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is set when the fade starts so the view is on screen while
                        // its alpha rises.
                        overlay.setVisibility(VISIBLE);
                    }
                })
                .createFor(overlay)
                .start();

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_IN)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        controlView.setVisibility(VISIBLE);
                    }
                })
                .createFor(controlView)
                .start();

        Flubber.with()
                .animation(Flubber.AnimationPreset.TRANSLATION_Y)
                .translateY(ANIMATION_Y_SCROLL, 0)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The lock is released and the hide timer armed as soon as the slide
                        // begins, not when the 500 ms show finishes.
                        lockAnims = false;
                        controlView.setVisibility(VISIBLE);
                        hideControlsAfterTimeout();
                    }

                })
                .createFor(controlView)
                .start();


    }

    private void showControls() {
        // showControls() returns early when the controls are already visible.
        if (isControlsVisible()) {
            return;
        }

        showControlsForced();
    }

    public void hideControls() {
        // Both views fade over 1000 ms and become GONE only when their fade ends; the control
        // fade's end also releases lockAnims.
        if (!isControlsVisible()) {
            return;
        }

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .duration(ANIMATION_HIDE_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlay.setVisibility(GONE);
                    }
                })
                .createFor(overlay)
                .start();

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .duration(ANIMATION_HIDE_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lockAnims = false;
                        controlView.setVisibility(GONE);
                    }
                })
                .createFor(controlView)
                .start();

    }

    private void showBackground() {
        removeCallbacks(backgroundAnimShow);
        // Posting after 100 ms with the pending run removed first makes several calls within that
        // window collapse into one. Show and hide do not cancel each other.
        postDelayed(backgroundAnimShow, 100);
    }

    private void hideBackground() {
        removeCallbacks(backgroundAnimHide);
        postDelayed(backgroundAnimHide, 100);
    }

    private Runnable volumeHideAction = new Runnable() {
        @Override
        public void run() {
            // isAnyViewTouched() comes from the control view. While it or isTouched is true, the
            // check is simply rescheduled for another 5000 ms.
            if (isTouched || controlView.isAnyViewTouched()) {
                hideControlsAfterTimeout();
            } else {
                hideControls();
            }
        }
    };

    private Runnable backgroundAnimHide = new Runnable() {
        @Override
        public void run() {
            // Skips the fade when the background is already GONE, so a repeated hide does not
            // restart the animation.
            if (backGround.getVisibility() == GONE) {
                return;
            }

            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_OUT)
                    .duration(ANIMATION_HIDE_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backGround.setVisibility(GONE);
                        }
                    })
                    .createFor(backGround)
                    .start();

        }
    };

    private Runnable backgroundAnimShow = new Runnable() {
        @Override
        public void run() {
            // Skips the fade when the background is already VISIBLE; otherwise it becomes visible
            // at fade start.
            if (backGround.getVisibility() == VISIBLE) {
                return;
            }

            Flubber.with()
                    .animation(Flubber.AnimationPreset.FADE_IN)
                    .duration(ANIMATION_SHOW_DURRATION)
                    .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                    .listener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            backGround.setVisibility(VISIBLE);
                        }
                    })
                    .createFor(backGround)
                    .start();

        }
    };

    private boolean isControlsVisible() {
        // Returns false before the control view is found, and it checks only the visibility flag,
        // not alpha.
        return controlView != null && controlView.getVisibility() == VISIBLE;
    }
}
