package com.github.ksoichiro.android.observablescrollview;

/**
 * Replacement for Android-ObservableScrollView (com.github.ksoichiro; the served 1.6.0 is built on
 * the old support library, which androidx code can't use): which way a drag moved the content.
 * UP: the content went up (scrollY grew); DOWN: it came down.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
