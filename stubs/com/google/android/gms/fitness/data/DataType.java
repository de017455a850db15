package com.google.android.gms.fitness.data;

/** Stand-in for Google Fit (not to be had here): a named data type. */
public class DataType {

    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
