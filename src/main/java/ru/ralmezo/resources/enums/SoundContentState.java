/*
 * Three plain states, RECENT, ACTIVE and NOT_LISTENED, carrying no data.
 */
package ru.ralmezo.resources.enums;

public enum SoundContentState {
    RECENT,
    ACTIVE,
    NOT_LISTENED
}
