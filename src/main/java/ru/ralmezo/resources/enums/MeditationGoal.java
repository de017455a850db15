/*
 * Lists meditation goals, each with a sort position from 0 to 7 in declaration order and a display
 * label. Gson and getFromStrimg both use the constant names as the text form, while toString and
 * fromString turn a whole list into a JSON array and back.
 */
package ru.ralmezo.resources.enums;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Meditation goals enum
 */
public enum MeditationGoal {
    @SerializedName("IMPROVE_SLEEP")
    IMPROVE_SLEEP(0, "Improve sleep"),

    @SerializedName("BE_HAPPIER")
    BE_HAPPIER(1, "Be happier"),

    @SerializedName("REDUCE_STRESS")
    REDUCE_STRESS(2, "Reduce stress"),

    @SerializedName("CONCENTRATION")
    CONCENTRATION(3, "Concentration"),

    @SerializedName("CONFIDENCE")
    CONFIDENCE(4, "Confidence"),

    @SerializedName("PRODUCTIVITY")
    PRODUCTIVITY(5, "Productivity"),

    @SerializedName("RELAX")
    RELAX(6, "Relax"),

    @SerializedName("OTHER")
    OTHER(7, "Other");

    /**
     * Matches declaration order, IMPROVE_SLEEP 0 through OTHER 7.
     */
    private int comparatorPos;
    /**
     * Human-readable label, such as "Be happier"; this is not the form Gson writes.
     */
    private String val;

    MeditationGoal(int comparatorPos, String val) {
        this.comparatorPos = comparatorPos;
        this.val = val;
    }

    public int getComparatorPos() {
        return comparatorPos;
    }

    public String getVal() {
        return val;
    }

    /**
     * Writes the serialized names, so [BE_HAPPIER, RELAX] becomes ["BE_HAPPIER","RELAX"].
     */
    public static String toString(List<MeditationGoal> list){
        return new Gson().toJson(list);
    }

    public static List<MeditationGoal> fromString(String s){
        // The TypeToken carries the element type that erasure would otherwise drop, so Gson builds
        // MeditationGoal values instead of plain strings.
        return new Gson().fromJson(s, new TypeToken<List<MeditationGoal>>() {}.getType());
    }

    /**
     * Tries to convert string from serialized name to enum object
     * @param val query
     * @return {@link MeditationGoal} if found, null otherwise
     */
    public static MeditationGoal getFromStrimg(String val) {
        // Guards the switch below, which would throw NullPointerException on null.
        if(TextUtils.isEmpty(val))
            return null;

        // Exact, case-sensitive match on the serialized name, so "relax" or the label "Relax" both
        // give null.
        switch (val) {
            case "IMPROVE_SLEEP":
                return MeditationGoal.IMPROVE_SLEEP;
            case "BE_HAPPIER":
                return MeditationGoal.BE_HAPPIER;
            case "REDUCE_STRESS":
                return MeditationGoal.REDUCE_STRESS;
            case "CONCENTRATION":
                return MeditationGoal.CONCENTRATION;
            case "CONFIDENCE":
                return MeditationGoal.CONFIDENCE;
            case "PRODUCTIVITY":
                return MeditationGoal.PRODUCTIVITY;
            case "RELAX":
                return MeditationGoal.RELAX;
            case "OTHER":
                return MeditationGoal.OTHER;
        }

        return null;
    }
}
