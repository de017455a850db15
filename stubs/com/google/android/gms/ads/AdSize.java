package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (not to be had here): the banner size a view asks for. */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
