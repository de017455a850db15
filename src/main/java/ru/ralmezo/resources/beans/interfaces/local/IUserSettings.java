/*
 * User-wide settings: a video theme switch, the active app theme id, a float global sound theme
 * volume and gender.
 */
package ru.ralmezo.resources.beans.interfaces.local;

import android.util.Pair;

import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.SoundType;

public interface IUserSettings {
    boolean isVideoThemeEnabled();

    String getActiveAppThemeID();

    float getGlobalSoundThemeVolume();

    /**
     * The last content is an Android Pair of a SoundType and an id string.
     */
    Pair<SoundType, String> getLastSoundContent();

    Gender getGender();
}
