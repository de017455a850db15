package com.stepstone.apprating.listener;

/**
 * Replacement for android-material-app-rating (com.stepstone, not served by any registry): how the
 * rating dialog hands back the user's choice.
 */
public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
