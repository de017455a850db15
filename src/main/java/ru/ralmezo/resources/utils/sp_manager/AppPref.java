/*
 * Wraps one private SharedPreferences file, named after the package or the package plus a suffix,
 * with typed getters and setters. Each constructor opens the file and one editor that every write
 * reuses, and each setter commits synchronously, so the value is stored by the time the call
 * returns.
 */
package ru.ralmezo.resources.utils.sp_manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class AppPref {

    private SharedPreferences appSharedPrefs;
    @SuppressLint("CommitPrefEdits")
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    /**
     * Preference file name: the package name, or the package name + "." + fileName.
     */
    private String appSharedPrefsPackadge;

    public AppPref(Context context){
        this.context = context;
        appSharedPrefsPackadge = this.context.getPackageName();

        // A NullPointerException while opening is only printed, which leaves appSharedPrefs and
        // prefsEditor null for later calls.
        try{
            appSharedPrefs = this.context.getSharedPreferences(appSharedPrefsPackadge, Activity.MODE_PRIVATE);
            prefsEditor = appSharedPrefs.edit();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public AppPref(Context context, String fileName){
        this.context = context;
        this.appSharedPrefsPackadge = this.context.getPackageName() + "." + fileName;

        try{
            appSharedPrefs = this.context.getSharedPreferences(appSharedPrefsPackadge, Activity.MODE_PRIVATE);
            prefsEditor = appSharedPrefs.edit();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    /**
     * Each getter returns the given default when the key is absent; reading a key saved with a
     * different type throws ClassCastException.
     */
    public boolean getBoolean(String key, boolean value){
        return appSharedPrefs.getBoolean(key, value);
    }

    public int getInt(String key, int value){
        return appSharedPrefs.getInt(key, value);
    }

    public float getFloat(String key, float value){
        return appSharedPrefs.getFloat(key, value);
    }

    public long getLong(String key, long value){
        return appSharedPrefs.getLong(key, value);
    }

    public String getString(String key, String value){
        return appSharedPrefs.getString(key, value);
    }

    public void putBoolean(String key, boolean value){
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public void putInt(String key, int value){
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public void putFloat(String key, float value){
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    public void putLong(String key, long value){
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public void putString(String key, String value){
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Removes the key whatever type its value has, not only strings.
     */
    public void removeString(String key) {
        prefsEditor.remove(key);
        prefsEditor.commit();
    }

    /**
     * Clears every key in the file, including values written through other AppPref or SPManager
     * objects that use the same file.
     */
    public void clearAllData(){
        prefsEditor.clear();
        prefsEditor.commit();
    }

}
