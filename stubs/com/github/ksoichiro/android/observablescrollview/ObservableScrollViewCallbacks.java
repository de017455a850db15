package com.github.ksoichiro.android.observablescrollview;

/** Replacement for Android-ObservableScrollView (see ScrollState): what a scrolling view reports. */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
