/*
 * A feedback record with a double creation value, two flags, an int emotion and two strings.
 */
package ru.ralmezo.resources.beans.interfaces;

public interface IFeedback {
    double getCreated();

    boolean isFavorite();
    boolean isReminder();

    int getEmotion();
    String getContent();
    String getText();
}
