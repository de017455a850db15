/*
 * Two voices with lowercase text values that getFromVal reads back.
 */
package ru.ralmezo.resources.enums;

public enum Voice {
    MALE("male"),
    FEMALE("female");

    private String val;

    Voice(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    /**
     * Any other text, such as "Male", falls back to FEMALE, while null throws
     * NullPointerException.
     */
    public static Voice getFromVal(String val) {
        switch (val) {
            case "male":
                return MALE;
            case "female":
                return FEMALE;
        }

        return FEMALE;
    }
}
