/*
 * Runs a media player screen that stacks a looping background video, a static background, an
 * overlay and a control panel, and shows or hides the controls with fade and slide animations. A
 * tap goes through onTouchScreen, which flips control visibility. The lockAnims flag blocks a new
 * toggle until the running show or hide animation clears it. Any touch reaching the children, and
 * any control interaction, restarts a 5000 ms auto-hide timer, which keeps re-arming while a
 * finger is down. Control callbacks go to the listener given to setPlayerControlsListener, and
 * choice callbacks go to the toolbar listener, which must be set before a choice fires.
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
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;

public class PlayerSoundView extends LinearLayout {

    private final int ANIMATION_SHOW_DURRATION = 500;
    private final int ANIMATION_HIDE_DURRATION = 1000;
    /**
     * Idle time in milliseconds before the controls auto-hide, and also the interval at which the
     * hide check re-arms itself while a touch is held.
     */
    private final int ANIMATION_LONG_DELLAY = 5000;
    /**
     * Start offset for the slide-in: controls move from 44 to 0 on the Y axis while fading in.
     */
    private final int ANIMATION_Y_SCROLL = 44;


    private View overlay;
    private PlayerSoundControlView controlView;
    private VideoView videoView;
    private View backGround;
    private IPlayerToolbarListener listener;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so the auto-hide runnable postpones
     * instead of hiding under a held finger.
     */
    private boolean isTouched;
    /**
     * Set when a tap starts a toggle. It is cleared when the show slide starts or when the hide
     * fade of controlView ends. While it is set, ACTION_DOWN only marks the view as touched.
     */
    private boolean lockAnims;

    public PlayerSoundView(Context context) {
        super(context);
        ini();
    }

    public PlayerSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public PlayerSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        hideControlsAfterTimeout();
        return super.onInterceptTouchEvent(ev);
    }

    public IPlayerControlViewFeedBack getPlayerFeedBack() {
        return controlView;
    }

    public void setPlayerControlsListener(IPlayerControlsViewListener controls) {
        controlView.setListener(controls);
        controlView.setPlayerControlViewListener(new PlayerSoundControlView.PlayerControlViewListener() {
            @Override
            public void onEnableVideoVisible(boolean isEnable) {
                controls.onEnableVideoVisible(isEnable);
            }

            @Override
            public void onChangeGlobalSoundLevel(float level) {
                controls.onChangeGlobalSoundLevel(level);
            }

            @Override
            public void onUserChangeSeek(long position) {
                controls.onUserChangeSeek(position);
            }

            // Touching a control element only extends the auto-hide deadline.
            @Override
            public void onControlElementTouch() {
                hideControlsAfterTimeout();
            }

            @Override
            public void onControlElementDismiss() {
                // A synthetic tap toggles visibility, so dismissing an element while the controls
                // are shown starts hiding them, unless an animation holds lockAnims.
                emulateTouch();
            }

            @Override
            public void onChoiceCancel() {
                // Uses the field set by setTootbarControlListener at call time, so that listener
                // may be supplied after this method.
                listener.onChoiceCancel();
            }

            @Override
            public void onChoiceFavorite(boolean isFavorite) {
                listener.onChoiceFavorite(isFavorite);
            }

            @Override
            public void onChoiceSettings() {
                listener.onChoiceSettings();
            }
        });
    }

    public void setTootbarControlListener(IPlayerToolbarListener listener) {
        this.listener = listener;
    }

    public void settingView(IVideoTheme theme, boolean isVideoEnable, float soundLevel){
        controlView.setVideoEnabled(isVideoEnable);
        controlView.setSoundLevel(soundLevel);
        // Video starts only when the theme is paid and its download progress is exactly 100.
        // Otherwise no source is set and the background is left unchanged.
        if (theme.isPayed() && theme.getDownloadProgress() == 100 ){
            videoView.setDataSource(theme.getURL());
            videoView.setLooping(true);
            videoView.play();
            videoView.setListener(new VideoView.MediaPlayerListener() {
                @Override
                public void onVideoPrepared() {
                    // The choice is made once the video is prepared: with video enabled, the
                    // static background fades out to reveal it; otherwise it fades back in.
                    if (isVideoEnable) {
                        hideBackground();
                    }
                    else{
                        showBackground();
                    }
                }

                @Override
                public void onVideoEnd() {

                }

                @Override
                public void onVideoResume() {

                }
            });
        }
    }

    public void setContent(ISoundContent content){
        controlView.setFavorite(content.isFavorite());
        controlView.setTitle(content.getSoundTitle());

    }

    public void showAsDownloaded(){
        controlView.showDownloadedIco();
    }

    private void ini() {
        // Attaches the layout directly to this view, so iniUI can find the children by id right
        // after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_audio, this, true);
        iniUI();
        // In the layout editor, the children are still looked up for preview, but no touch
        // handling is installed.
        if (isInEditMode()) return;
        setListeners();
    }

    public void setStreamMode(boolean isStream){
        controlView.setStreamMode(isStream);
    }

    private void iniUI() {
        overlay = findViewById(R.id.overlay);
        backGround = findViewById(R.id.background);
        controlView = findViewById(R.id.view_player_controls);
        videoView = findViewById(R.id.view_player_video);
    }

    public void emulateTouch() {
        // DOWN then UP makes this behave like a real tap: it toggles visibility and leaves
        // isTouched false, so the auto-hide runnable can proceed.
        onTouchScreen(MotionEvent.ACTION_DOWN);
        onTouchScreen(MotionEvent.ACTION_UP);
    }

    /**
     * For example, with controls visible and no lock, DOWN sets isTouched and lockAnims and starts
     * the 1000 ms hide. A second DOWN at 400 ms only sets isTouched, and the following UP clears
     * it.
     */
    public void onTouchScreen(int action) {
        if (action == MotionEvent.ACTION_DOWN) {
            isTouched = true;
            if (lockAnims) return;
            lockAnims = true;
            if (isControlsVisible()) {
                hideControls();
            } else {
                showControls();
            }
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouched = false;
        }
    }

    private void setListeners() {
        setOnTouchListener((view, motionEvent) -> {
            onTouchScreen(motionEvent.getAction());
            // Returning true claims the gesture, so the later UP or CANCEL of the same touch also
            // reaches onTouchScreen and resets isTouched.
            return true;
        });
    }

    /**
     * Hides the controls only when neither this view nor any control element is touched. Otherwise
     * it re-posts itself for another full delay.
     */
    private Runnable volumeHideAction = new Runnable() {
        @Override
        public void run() {
            if (!isTouched && !controlView.isAnyViewTouched()) {
                hideControls();
            } else {
                hideControlsAfterTimeout();
            }
        }
    };

    private void hideControlsAfterTimeout() {
        // Removing first keeps at most one pending hide, so each call moves the deadline to 5000
        // ms from now rather than stacking hides.
        removeCallbacks(volumeHideAction);
        postDelayed(volumeHideAction, ANIMATION_LONG_DELLAY);
    }

    private void showControlsForced() {

        // The overlay fades in over 300 ms (500 - 200), ahead of the 500 ms control fade.
        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_IN)
                .duration(ANIMATION_SHOW_DURRATION - 200)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        overlay.setVisibility(View.VISIBLE);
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
                        controlView.setVisibility(View.VISIBLE);
                    }
                })
                .createFor(controlView)
                .start();

        // The controls get both a fade and a slide. This slide's start clears lockAnims and arms
        // the auto-hide, so a new tap is accepted as soon as showing begins.
        Flubber.with()
                .animation(Flubber.AnimationPreset.TRANSLATION_Y)
                .translateY(ANIMATION_Y_SCROLL, 0)
                .duration(ANIMATION_SHOW_DURRATION)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        lockAnims = false;
                        controlView.setVisibility(View.VISIBLE);
                        hideControlsAfterTimeout();
                    }
                })
                .createFor(controlView)
                .start();
    }

    private void showControls() {
        // Prevents a second set of show animations when the controls are already visible.
        if (isControlsVisible()) return;
        showControlsForced();
    }

    /**
     * Also called directly by the auto-hide runnable, which does not set lockAnims. When the
     * controls are already hidden, it returns without touching the lock.
     */
    public void hideControls() {
        if (!isControlsVisible()) return;

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .duration(ANIMATION_HIDE_DURRATION)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlay.setVisibility(View.GONE);
                    }
                })
                .createFor(overlay)
                .start();

        Flubber.with()
                .animation(Flubber.AnimationPreset.FADE_OUT)
                .interpolator(Flubber.Curve.BZR_EASE_IN_OUT_QUAD)
                .duration(ANIMATION_HIDE_DURRATION)
                .listener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The lock is released only after the full 1000 ms fade, so taps during
                        // hiding are ignored, unlike during showing.
                        lockAnims = false;
                        controlView.setVisibility(View.GONE);
                    }
                })
                .createFor(controlView)
                .start();
    }

    /**
     * Visibility becomes GONE only when the fade ends. The early return therefore skips the
     * animation only once the background is fully hidden.
     */
    private Runnable backgroundAnimHide = new Runnable() {
        @Override
        public void run() {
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
            // The background becomes VISIBLE at fade start, so a repeat show during the fade
            // returns early.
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

    private void showBackground() {
        // The 100 ms delay with removal of any pending copy collapses rapid repeated requests into
        // one animation. It does not cancel a pending hide.
        removeCallbacks(backgroundAnimShow);
        postDelayed(backgroundAnimShow, 100);
    }

    private void hideBackground() {
        removeCallbacks(backgroundAnimHide);
        postDelayed(backgroundAnimHide, 100);
    }

    private boolean isControlsVisible() {
        // A missing control view counts as hidden, so hideControls and showControls then behave as
        // if the panel were not shown.
        return controlView != null && controlView.getVisibility() == VISIBLE;
    }
}
