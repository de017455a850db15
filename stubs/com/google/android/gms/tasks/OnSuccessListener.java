package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (not to be had here). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
