package co.lorretia.mind.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The player's position bar. An AnimatingProgressBar shows the position; an invisible
 * SlideSeekBar laid over it takes the touches, so the user seeks by sliding from wherever the
 * finger lands (relative to the current position) rather than by jumping to the touch point.
 * A short tap is reported as a touch on the bar. While the user slides, the owner's position
 * updates are held back (isTitleUpdatingLocked / isProgressUpdatingLocked), and the bar keeps the
 * chosen position for a moment after release, until the player has seeked.
 */
public class FullScreenProgressBar extends FrameLayout {

    private static final int PROGRESS_UNLOCK_DELAY = 1000;

    private AnimatingProgressBar progressBar;
    private SlideSeekBar slideBar;
    private FullScreenProgressBarListener listener;
    private boolean titleUpdatingLocked;
    private boolean progressUpdatingLocked;
    private int startProgress;
    private int trackedProgress;
    private final Runnable unlockProgress = () -> {
        progressUpdatingLocked = false;
        progressBar.lockUpdate(false);
    };

    public FullScreenProgressBar(Context context) {
        super(context);
        ini();
    }

    public FullScreenProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public FullScreenProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    private void ini() {
        progressBar = new AnimatingProgressBar(getContext());
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // Added last, so it lies on top and gets the touches.
        slideBar = new SlideSeekBar(getContext());
        addView(slideBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slideBar.setListener(new SlideSeekBar.SlideSeekBarListener() {
            @Override
            public void onUserSlideSeekStart() {
                removeCallbacks(unlockProgress);
                titleUpdatingLocked = true;
                progressUpdatingLocked = true;
                progressBar.lockUpdate(true);
                startProgress = progressBar.getAbsoluteProgress();
                trackedProgress = startProgress;
            }

            @Override
            public void onUserSlideSeekPercent(int offset) {
                // The slide bar's offsets run from -200 to 200 across its width (max 200), so
                // sliding the whole width moves the position by the whole duration.
                trackedProgress = Math.max(0, Math.min(getMax(), startProgress + (int) ((long) offset * getMax() / 200)));
                progressBar.forceUpdateProgress(trackedProgress);
                if (listener != null) {
                    listener.onUserTrackingProgress(trackedProgress);
                }
            }

            @Override
            public void onUserSlideSeekFinish(int offset) {
                titleUpdatingLocked = false;
                if (listener != null) {
                    listener.onUserStopTrackingTouch(trackedProgress);
                }
                postDelayed(unlockProgress, PROGRESS_UNLOCK_DELAY);
            }

            @Override
            public void onUserTapOnSeekBar() {
                titleUpdatingLocked = false;
                unlockProgress.run();
                if (listener != null) {
                    listener.onUserTouchOnSlideBar();
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(FullScreenProgressBarListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return progressBar.getMax();
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * true while the user slides: the owner should not overwrite the time label.
     */
    public boolean isTitleUpdatingLocked() {
        return titleUpdatingLocked;
    }

    /**
     * true while the user slides and shortly after: the owner's setProgress would be dropped.
     */
    public boolean isProgressUpdatingLocked() {
        return progressUpdatingLocked;
    }

    /**
     * A disabled bar only shows the position: the slide surface takes no touches.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slideBar.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(unlockProgress);
        titleUpdatingLocked = false;
        unlockProgress.run();
        super.onDetachedFromWindow();
    }

    public interface FullScreenProgressBarListener {
        void onUserTouchOnSlideBar();

        void onUserTrackingProgress(int progress);

        void onUserStopTrackingTouch(int progress);
    }
}
