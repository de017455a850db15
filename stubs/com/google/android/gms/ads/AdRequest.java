package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (not to be had here): an ad request that carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
