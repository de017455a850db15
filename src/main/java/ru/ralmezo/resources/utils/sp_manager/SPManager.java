/*
 * Gives callers one overloaded put/get pair over AppPref, where the Java type of the value or
 * default chooses the stored type: get(key, "") reads a String and get(key, 0) an int. Every write
 * commits at once through AppPref.
 */
package ru.ralmezo.resources.utils.sp_manager;

import android.content.Context;

public final class SPManager {

    private AppPref pref;

    /**
     * Opens the package-named preference file, which Utils and VoiceUtils both reach through this
     * constructor.
     */
    public SPManager(Context context){
        pref = new AppPref(context);
    }

    public SPManager(Context context, String fileName){
        pref = new AppPref(context);
    }

    public void put(String key, boolean value) {
        pref.putBoolean(key, value);
    }

    public void put(String key, int value) {
        pref.putInt(key, value);
    }

    public void put(String key, long value) {
        pref.putLong(key, value);
    }

    public void put(String key, float value) {
        pref.putFloat(key, value);
    }

    public void put(String key, String value) {
        pref.putString(key, value);
    }

    public String get(String key, String value) {
        return pref.getString(key, value);
    }

    public boolean get(String key, boolean value) {
        return pref.getBoolean(key, value);
    }

    public int get(String key, int value) {
        return pref.getInt(key, value);
    }

    public float get(String key, float value) {
        return pref.getFloat(key, value);
    }

    /**
     * A value saved with put(key, long) has to be read with a long default such as 0L; get(key, 0)
     * picks the int overload instead.
     */
    public long get(String key, long value) {
        return pref.getLong(key, value);
    }

    public void clearAllData() {
        pref.clearAllData();
    }


}
