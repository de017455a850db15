/*
 * Turns an invisible seek bar into a relative slide detector: the bar is fixed at 0 to 200 and
 * re-centred after every touch, and each drag is reported as its offset from where the touch first
 * landed. The anonymous change listener shares the start progress, offset and touch time across
 * the start, change and stop callbacks. It forwards results to the SlideSeekBarListener, which
 * must be set before the user touches the bar. A touch that ends within 200 ms counts as a tap; a
 * longer one ends as a slide.
 */
package co.lorretia.mind.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SlideSeekBar extends AppCompatSeekBar {

    private long slideBarSeekTouchTime;
    /**
     * Milliseconds. During the first 200 ms of a touch, progress changes are not reported.
     */
    private final int SLIDE_BAR_MIN_TOUCH_TIME = 200;
    private int seekProgress;
    private Integer seekStartProgress;
    private SlideSeekBarListener listener;

    public SlideSeekBar(Context context) {
        super(context);
        ini();
    }

    public SlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public SlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    @Override
    public synchronized void setMax(int max) {

    }

    @Override
    public synchronized void setProgress(int progress) {

    }

    private void normalizeRange() {
        // With max 200 this sets progress to 100, leaving 100 steps of room to slide either way.
        super.setProgress(getMax() / 2);
    }

    private void ini() {
        super.setMax(200);
        normalizeRange();
        setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        setThumb(new ColorDrawable(Color.TRANSPARENT));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The first user progress event of a touch fixes the reference point. For
                    // example, a touch that lands at 130 and drags to 90 reports an offset of -40.
                    // Offsets can run from -200 to 200.
                    if (seekStartProgress == null) {
                        seekStartProgress = progress;
                    }
                    seekProgress = progress - seekStartProgress;
                    if (slideBarSeekTouchTime + SLIDE_BAR_MIN_TOUCH_TIME < System.currentTimeMillis()) {
                        listener.onUserSlideSeekPercent(seekProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onUserSlideSeekStart();
                slideBarSeekTouchTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (slideBarSeekTouchTime + SLIDE_BAR_MIN_TOUCH_TIME < System.currentTimeMillis()) {
                    listener.onUserSlideSeekFinish(seekProgress);
                } else {
                    listener.onUserTapOnSeekBar();
                }
                // Clearing the touch time, offset and start point and then re-centring the bar
                // makes every gesture start from the same state.
                slideBarSeekTouchTime = 0;
                seekProgress = 0;
                seekStartProgress = null;
                normalizeRange();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A disabled bar reports every touch as handled without passing it on, so no listener
        // callback fires.
        return (!isEnabled() ? true : super.dispatchTouchEvent(event));
    }

    public void setListener(SlideSeekBarListener listener) {
        this.listener = listener;
    }

    public interface SlideSeekBarListener {
        void onUserSlideSeekPercent(int startSeek);

        void onUserSlideSeekStart();

        void onUserSlideSeekFinish(int seekProgress);

        void onUserTapOnSeekBar();
    }
}
