/*
 * Sound types, each with a display value, a needFeedback flag that is true for SERIES_EPISODE and
 * SINGLE_OPTION, and a sort position from 0 to 2. Gson uses the constant names, while getType maps
 * the display value back.
 */
package ru.ralmezo.resources.enums;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Different sound types
 */
public enum SoundType implements Serializable {
    @SerializedName("MUSIC")
    MUSIC("Music", false, 0),

    @SerializedName("SERIES_EPISODE")
    SERIES_EPISODE("SeriesEpisode",true, 1),

    @SerializedName("SINGLE_OPTION")
    SINGLE_OPTION("Singles", true, 2),

    ;

    private String val;
    private boolean needFeedback;
    private int pos;

    SoundType(String val, boolean needFeedback, int pos) {
        this.val = val;
        this.needFeedback = needFeedback;
        this.pos = pos;
    }

    public String getVal() {
        return val;
    }

    public boolean isNeedFeedback() {
        return needFeedback;
    }

    public int getComparatorPosition() {
        return pos;
    }

    /**
     * Matches the display value, not the Gson name: "Singles" gives SINGLE_OPTION, but
     * "SINGLE_OPTION" or null throws.
     */
    public static SoundType getType(String val) {
        switch (val) {
            case "Music":
                return MUSIC;
            case "SeriesEpisode":
                return SERIES_EPISODE;
            case "Singles":
                return SINGLE_OPTION;
        }

        throw new RuntimeException("Can't found type for val");
    }
}
