package com.daimajia.swipe.util;

/** Replacement for AndroidSwipeLayout (com.daimajia, not served for androidx): how many rows may be open at once. */
public class Attributes {

    public enum Mode {Single, Multiple}
}
