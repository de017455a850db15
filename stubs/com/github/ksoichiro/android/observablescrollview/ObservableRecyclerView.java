package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Replacement for Android-ObservableScrollView (see ScrollState): a RecyclerView that tells its
 * callbacks the vertical scroll position on every scroll, when a touch starts, and which way the
 * content went when it ends.
 */
public class ObservableRecyclerView extends RecyclerView {

    private ObservableScrollViewCallbacks callbacks;
    private boolean firstScroll;
    private boolean dragging;
    private int scrollYOnDown;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** The content's scroll position in pixels, as the layout manager estimates it. */
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (callbacks != null) {
            callbacks.onScrollChanged(getCurrentScrollY(), firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            onDown();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (callbacks != null) {
                    int y = getCurrentScrollY();
                    // Unlike the library, which reports the direction of the last scroll step it
                    // saw, this compares the position now with the one at touch down. A drag that
                    // goes up and then comes back part way gives UP here, but DOWN in the library.
                    callbacks.onUpOrCancelMotionEvent(y > scrollYOnDown ? ScrollState.UP : y < scrollYOnDown ? ScrollState.DOWN : ScrollState.STOP);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown() {
        if (dragging)
            return;
        dragging = true;
        firstScroll = true;
        scrollYOnDown = getCurrentScrollY();
        if (callbacks != null)
            callbacks.onDownMotionEvent();
    }
}
