/*
 * Gson writes each gender as its quoted code, "1" male, "2" female, "0" unknown, and getVal
 * returns that same number.
 */
package ru.ralmezo.resources.enums;

import com.google.gson.annotations.SerializedName;

/**
 * Users gender
 */
public enum Gender {
    @SerializedName("1")
    MALE(1),

    @SerializedName("2")
    FEMALE(2),

    @SerializedName("0")
    UNKNOWN(0);

    int val;

    Gender(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
