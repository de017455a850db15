package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Replacement for Android-ObservableScrollView (see ScrollState): a FrameLayout that asks its
 * listener, on touch down and on every move, whether to take the gesture from its children; once
 * taken, the listener gets the moves (distance since the last event, in screen pixels) and the end.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

    public interface TouchInterceptionListener {
        boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX, float diffY);

        void onDownMotionEvent(MotionEvent ev);

        void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY);

        void onUpOrCancelMotionEvent(MotionEvent ev);
    }

    private TouchInterceptionListener listener;
    private float lastX, lastY;
    private boolean intercepting;

    public TouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollInterceptionListener(TouchInterceptionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null)
            return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                intercepting = listener.shouldInterceptTouchEvent(ev, false, 0, 0);
                if (intercepting)
                    listener.onDownMotionEvent(ev);
                return intercepting;
            case MotionEvent.ACTION_MOVE:
                // This move and the one in onTouchEvent pass the distance since the previous
                // event, in raw screen pixels. The library passes the distance from the touch-down
                // point, in the view's own coordinates. So a listener written for the library that
                // adds diffY to a base taken on down would move too far here.
                float dx = ev.getRawX() - lastX, dy = ev.getRawY() - lastY;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                if (!intercepting && listener.shouldInterceptTouchEvent(ev, true, dx, dy)) {
                    intercepting = true;
                    listener.onDownMotionEvent(ev);
                }
                return intercepting;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                if (!intercepting) {
                    intercepting = true;
                    listener.onDownMotionEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - lastX, dy = ev.getRawY() - lastY;
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                listener.onMoveMotionEvent(ev, dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                listener.onUpOrCancelMotionEvent(ev);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
