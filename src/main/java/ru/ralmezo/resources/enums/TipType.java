/*
 * Tip layouts, each with a position from 0 to 3 that equals its Gson code.
 */
package ru.ralmezo.resources.enums;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public enum TipType {
    @SerializedName("0")
    SIMPLE_TITLE(0),

    @SerializedName("1")
    LARGE_IMAGE_WITH_TITLE(1),

    @SerializedName("2")
    TITLE_WITH_SMALL_IMAGE(2),

    @SerializedName("3")
    TITLE_WITH_LARGE_IMAGE(3)

    ;

    /**
     * Same number as the serialized code, for example 2 for TITLE_WITH_SMALL_IMAGE.
     */
    int comparablePos;

    TipType(int comparablePos) {
        this.comparablePos = comparablePos;
    }

    public int getComparablePos() {
        return comparablePos;
    }

    /**
     * Never returns null: null, empty or unknown input such as "7" all fall back to SIMPLE_TITLE,
     * and only "0" to "3" select a layout.
     */
    public static TipType getType(String val) {
        if(TextUtils.isEmpty(val))
            return SIMPLE_TITLE;

        switch (val) {
            case "0":
                return SIMPLE_TITLE;
            case "1":
                return LARGE_IMAGE_WITH_TITLE;
            case "2":
                return TITLE_WITH_SMALL_IMAGE;
            case "3":
                return TITLE_WITH_LARGE_IMAGE;
        }

        return SIMPLE_TITLE;
    }
}
