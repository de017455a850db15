package co.lorretia.mind.views.auto_scrool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page on its own every given duration (see AutoScrollThread),
 * and, with auto size on (the default), takes the height of its tallest page when its height is
 * not fixed by the layout.
 */
public class MutableAutoScrollViewPager extends ViewPager {

    private AutoScrollThread autoScrollThread;
    private final Handler h = new Handler(Looper.getMainLooper());
    private boolean enabledAutoSize = true;

    public MutableAutoScrollViewPager(Context context) {
        super(context);
    }

    public MutableAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledAutoSize(boolean enabledAutoSize) {
        this.enabledAutoSize = enabledAutoSize;
        requestLayout();
    }

    /**
     * Does nothing if auto-scroll is already running.
     */
    public void initAutoScroll(long duration) {
        if (autoScrollThread != null) return;

        autoScrollThread = new AutoScrollThread(duration);
        autoScrollThread.setOnNextPageInformer(() -> h.post(this::goToNextPage));
    }

    public void pauseAutoScroll() {
        if (autoScrollThread != null) {
            autoScrollThread.onPause();
        }
    }

    public void resumeAutoScroll() {
        if (autoScrollThread != null) {
            autoScrollThread.onResume();
        }
    }

    /**
     * Only adapters of this package (AdapterAutoScroll) are turned; after the last page the pager
     * goes back to the first.
     */
    private void goToNextPage() {
        if (!(getAdapter() instanceof AdapterAutoScroll) || getAdapter().getCount() <= 0) {
            return;
        }
        int next = getCurrentItem() + 1;
        setCurrentItem(next < getAdapter().getCount() ? next : 0, next < getAdapter().getCount());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (autoScrollThread != null) {
            autoScrollThread.onTouch();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (autoScrollThread != null) {
            autoScrollThread.onTouch();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The thread ends with the view; initAutoScroll starts a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScrollThread != null) {
            autoScrollThread.onStop();
            autoScrollThread = null;
        }
        h.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (enabledAutoSize && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
