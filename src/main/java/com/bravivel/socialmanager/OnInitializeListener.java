/*
 * Gets the finished social manager from Launcher.Builder.create.
 */
package com.bravivel.socialmanager;

public interface OnInitializeListener {
    void onFinished(ISocialManager socialManager);
}
