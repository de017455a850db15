/*
 * Keeps a single bell preset as JSON in SPManager storage under one fixed key. getPresset reads it
 * back as a UserPreset, or, when nothing is stored yet, builds a DefaultPreset of 0 hours, 15
 * minutes and repeat 1 whose bell is chosen from the recent list. setPreset overwrites the stored
 * value, so each later getPresset sees it.
 */
package ru.ralmezo.resources.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IBell;
import ru.ralmezo.resources.beans.interfaces.IBellPreset;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class BellPresetManager {
    /**
     * All managers share this one key, so there is room for only one stored preset.
     */
    private final String PRESET_KEY = "P_K";

    public static String SILENT_ID = "silent";
    public static String VIBRATE_ID = "vibrate";

    private SPManager spManager;
    private static BellPresetManager instance;
    private Gson gson;

    public BellPresetManager(Context context) {
        spManager = new SPManager(context);
        gson = new Gson();
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is the one kept,
     * and later contexts are ignored.
     */
    public static BellPresetManager getInstance(Context context) {
        if(instance == null) {
            instance = new BellPresetManager(context);
        }

        return instance;
    }

    public IBellPreset getPresset(List<IBell> recent){
        // An empty default means no preset was saved; otherwise Gson reads the text back as a
        // UserPreset, filling the inherited bell id too.
        String presetJson = spManager.get(PRESET_KEY, "");
        IBellPreset preset;
        if(TextUtils.isEmpty(presetJson)) {
            String defaultId = SILENT_ID;

            // Vibrate wins if any recent bell has that id, so recent ids [chime, vibrate] give
            // vibrate, while an empty list gives silent.
            for (IBell element : recent)
                if (element.getId().equals(VIBRATE_ID))
                    defaultId = VIBRATE_ID;

            preset = new DefaultPreset(defaultId);
        }
        else
            preset = gson.fromJson(presetJson, UserPreset.class);
        return preset;
    }

    public void setPreset(UserPreset preset){
        spManager.put(PRESET_KEY, gson.toJson(preset));
    }

    public static class DefaultPreset implements IBellPreset {
        private String bellID;

        public DefaultPreset(String bellID) {
            this.bellID = bellID;
        }

        @Override
        public String getCurrentBellID() {
            return bellID;
        }

        @Override
        public int getHours() {
            return 0;
        }

        @Override
        public int getMinutes() {
            return 15;
        }

        @Override
        public int getRepeatRange() {
            return 1;
        }
    }

    public static class UserPreset extends DefaultPreset {
        private int minutes;
        private int hours;
        private int repeatRange;

        public UserPreset(String bellID, int minutes, int hours, int repeatRange) {
            super(bellID);
            this.minutes = minutes;
            this.hours = hours;
            this.repeatRange = repeatRange;
        }

        @Override
        public int getMinutes() {
            return minutes;
        }

        @Override
        public int getHours() {
            return hours;
        }

        @Override
        public int getRepeatRange() {
            return repeatRange;
        }
    }
}
