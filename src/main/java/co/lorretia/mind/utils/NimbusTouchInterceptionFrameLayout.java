package co.lorretia.mind.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;

/**
 * The app's touch-interception layout: Android-ObservableScrollView's TouchInterceptionFrameLayout
 * does the work (setScrollInterceptionListener, and the TouchInterceptionListener callbacks
 * shouldInterceptTouchEvent, onDownMotionEvent, onMoveMotionEvent, onUpOrCancelMotionEvent).
 */
public class NimbusTouchInterceptionFrameLayout extends TouchInterceptionFrameLayout {

    public NimbusTouchInterceptionFrameLayout(Context context) {
        super(context);
    }

    public NimbusTouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NimbusTouchInterceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
