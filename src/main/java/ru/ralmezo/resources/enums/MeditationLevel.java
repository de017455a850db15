package ru.ralmezo.resources.enums;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Meditation level enum
 */
public enum MeditationLevel {
    @SerializedName("NEVER")
    NEVER("Never"),

    @SerializedName("LITTLE")
    LITTLE("A little"),

    @SerializedName("REGULARLY")
    REGULARLY("Regularly");

    /**
     * Display label, unlike the serialized name used in JSON.
     */
    private String val;

    MeditationLevel(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * Tries to convert string from serialized name to enum object
     * @param val query
     * @return {@link MeditationLevel} if found, null otherwise
     */
    public static MeditationLevel getFromString(String val) {
        // Null and empty input both give null.
        if(TextUtils.isEmpty(val))
            return null;

        // Exact, case-sensitive match on serialized names only. Display labels such as "A little"
        // give null.
        switch (val) {
            case "NEVER":
                return MeditationLevel.NEVER;
            case "LITTLE":
                return MeditationLevel.LITTLE;
            case "REGULARLY":
                return MeditationLevel.REGULARLY;
        }

        return null;
    }
}
