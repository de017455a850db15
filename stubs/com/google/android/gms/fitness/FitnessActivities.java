package com.google.android.gms.fitness;

/** Stand-in for Google Fit (not to be had here): the activity names a session can carry. */
public class FitnessActivities {

    public static final String MEDITATION = "meditation";
}
