/*
 * Plays one looping SoundPool sound per sound theme, each at its own volume percentage, optionally
 * scaled by a global volume. A single static instance is replaced by the static updateAll, which
 * first disables the old instance. setEnabled(true) builds a fresh pool, and updateAll then
 * requests a load for each theme that has a non-zero level, paid content and a non-null content
 * URL. When a load finishes, onLoadComplete starts that sample looping. Later volume changes go
 * through updateVolume, which stops a sound, adjusts it or loads it. Three maps keyed by theme id
 * hold the shared state: settings, soundSampleIDs and playingStreamIDs.
 */
package com.bravivel.nimbus_sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.ISoundTheme;
import ru.ralmezo.resources.beans.interfaces.local.ISoundThemeItemPreferences;
import ru.ralmezo.resources.utils.FileStreamController;

public class AudioThemeController implements SoundPool.OnLoadCompleteListener, ReadAccess {
    /**
     * Becomes true once updateSounds receives a non-empty list. From then on themeMap is frozen
     * for this instance.
     */
    private boolean isInnited;

    /**
     * The current controller, replaced wholesale by the static updateAll. Every static accessor
     * returns null until updateAll has run once.
     */
    private static AudioThemeController instanse;
    private Context context;
    private boolean isEnabled;
    /**
     * Maps a theme id to the sample id returned by SoundPool.load. An entry means a load was
     * requested in the current pool.
     */
    private Map<String, Integer> soundSampleIDs = new HashMap<>();
    /**
     * Maps a theme id to the stream id returned by play. onLoadComplete fills it once the sample
     * has loaded.
     */
    private Map<String, Integer> playingStreamIDs = new HashMap<>();
    /**
     * Maps a theme id to a volume percentage read by computeVolume. A value of 0 silences that
     * theme.
     */
    private Map<String, Integer> settings = new HashMap<>();
    private SoundPool soundPool;
    private Map<String, ISoundTheme> themeMap = new HashMap<>();
    /**
     * Factor applied on top of each theme's percentage when useGlobalSoundLevel is true.
     * getSoundLevel reports it in either case.
     */
    private float globalVolume;
    /**
     * Static, so the choice made through getInstance survives the replacement of the instance by
     * updateAll.
     */
    private static boolean useGlobalSoundLevel;

    /**
     * Creates no SoundPool, so nothing sounds until setEnabled(true) is called.
     */
    private AudioThemeController(Context context, List<ISoundTheme> themes, List<ISoundThemeItemPreferences> setting, float globalVolume) {
        this.context = context;
        this.globalVolume = globalVolume;

        // Both feature checks are only logged and do not affect how the pool is built.
        boolean hasLowLatencyFeature =
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);

        boolean hasProAudioFeature =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
        Log.d("AudioThemeController", "LOW LATENCY FEATURE : " + String.valueOf(hasLowLatencyFeature));
        Log.d("AudioThemeController", "PRO AUDIO FEATURE : " + String.valueOf(hasProAudioFeature));

        AudioManager myAudioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (myAudioMgr != null) {
            // Queries the output sample rate; the value itself is not used
            myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        }

        // A later entry with the same theme id overwrites an earlier one.
        for (ISoundThemeItemPreferences item : setting)
            this.settings.put(item.getSoundThemeID(), item.getSoundLevel());

        // themes must not be null. An empty list leaves the instance open to a later updateSounds
        // call.
        updateSounds(themes);
    }

    /**
     * Disabling the previous instance releases its pool, so its sounds stop. The new instance
     * starts disabled and needs setEnabled(true) before anything plays.
     */
    public static void updateAll(Context context, List<ISoundTheme> themes, List<ISoundThemeItemPreferences> setting, float globalVolume) {
        Log.d("MySettings", " updateAll " + themes + " setting : " + setting + " globalVolume : " + globalVolume);
        if (instanse != null) instanse.setEnabled(false);
        instanse = new AudioThemeController(context, themes, setting, globalVolume);
    }

    /**
     * Does nothing before updateAll has run, otherwise reapplies every theme's volume. With
     * useGlobalSoundLevel false the new level is stored but not heard, because
     * getGlobalVolumePercent then returns 1.
     */
    public static void updateGlobalSoundVolumeLevel(float level) {
        if (instanse == null) return;
        instanse.globalVolume = level;
        instanse.updateAll();
    }

    /**
     * The flag is static, so it changes even when no instance exists. Volumes are reapplied only
     * when it actually flips. The method returns null before updateAll has run.
     */
    public static AudioThemeController getInstance(boolean useGlobalLevel) {
        if (useGlobalLevel != useGlobalSoundLevel) {
            useGlobalSoundLevel = useGlobalLevel;
            if (instanse != null) {
                instanse.updateAll();
            }
        }
        return instanse;
    }

    /**
     * Returns the current instance behind the single-method ReadAccess view, or null before
     * updateAll has run.
     */
    public static ReadAccess getReadAccess() {
        return instanse;
    }

    /**
     * Registers the sound themes; ignored once a non-empty list has been registered
     */
    public void updateSounds(List<ISoundTheme> themes) {
        if (isInnited) return;

        // An empty list does not set the lock, so a later call can still register themes.
        // Duplicate ids in one list keep the last theme.
        if (themes.size() > 0) isInnited = true;
        for (ISoundTheme item : themes) {
            this.themeMap.put(item.getId(), item);
        }
    }

    /**
     * Walks the registered themes, not settings, so a settings entry without a matching theme is
     * never touched here.
     */
    private void updateAll() {
        for (String key : themeMap.keySet()) {
            updateVolume(key);
        }
    }

    /**
     * The percentage is stored even when no theme or pool exists yet. setEnabled(true) applies it
     * later through updateAll.
     */
    public void setThemeVolume(String id, int percent) {
        settings.put(id, percent);
        updateVolume(id);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        if (!enabled) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            // Stored ids belong to the released pool, so the maps are emptied whenever the pool goes
            // away. A stored id therefore always implies a live pool.
            soundSampleIDs.clear();
            playingStreamIDs.clear();
        } else {
            // Any existing pool is released before a new one is built.
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            // One stream per registered theme. themeMap must be non-empty here, because
            // SoundPool.Builder rejects a max-streams value below one.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(themeMap.size())
                    .setAudioAttributes(new AudioAttributes.Builder().build())
                    .build();
            // The listener is set before updateAll, so the loads it starts report back to
            // onLoadComplete.
            soundPool.setOnLoadCompleteListener(this);
            updateAll();
        }
        isEnabled = enabled;
    }

    /**
     * A theme with no settings entry is ignored. Otherwise one of three paths runs. Silence stops
     * the sound and forgets its ids. A loaded theme gets its stream volume changed. An unloaded
     * theme gets a load request.
     */
    private void updateVolume(String id) {
        Integer percent = settings.get(id);
        if (percent == null) return;
        // For example, percent 40 with the global level in use and globalVolume 0 takes this
        // branch, even though the theme's own level is non-zero.
        if (percent == 0 || getGlobalVolumePercent() == 0) {
            if (soundSampleIDs.containsKey(id)) {
                Integer playingID = playingStreamIDs.remove(id);
                // The stream id is missing while a load is still pending. Dropping the sample id
                // then means onLoadComplete finds no match and plays nothing.
                if (playingID != null) soundPool.stop(playingID);
                soundSampleIDs.remove(id);
            }
        } else {
            if (soundSampleIDs.containsKey(id)) {
                Integer streamID = playingStreamIDs.get(id);
                // For example, percent 50 with the global level in use and globalVolume 0.8 gives
                // 0.5 × 0.8 = 0.4.
                float level = computeVolume(percent);
                // Without a stream id the sample is still loading. onLoadComplete reads the
                // current percentage when it starts playback.
                if (streamID != null) {
                    soundPool.setVolume(streamID, level, level);
                    // The priority is the level cast to int, so it is 0 unless the level reaches
                    // 1.
                    soundPool.setPriority(streamID, (int) level);
                }
            } else {
                ISoundTheme themeItem = themeMap.get(id);
                // A load is requested only when a pool exists and the theme is paid with non-null
                // content. In any other case the theme is left without a sample id.
                if (themeItem != null && themeItem.getContent() != null && soundPool != null && themeItem.isPayed()) {
                    String path = FileStreamController.getPathFromFileUrl(themeItem.getContent(), context);
                    // The load is asynchronous. Its sample id is recorded now so onLoadComplete
                    // can map it back to the theme id.
                    Integer sampleID = soundPool.load(path, 1);
                    soundSampleIDs.put(id, sampleID);
                } else {
                    soundSampleIDs.remove(id);
                }
            }
        }
    }

    /**
     * Finds the theme whose recorded sample id matches the loaded one and starts it at that
     * theme's current level. The status argument is not checked.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        Iterator<Map.Entry<String, Integer>> it = soundSampleIDs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> item = it.next();
            // The Integer value unboxes against the int sampleId, so the comparison is by value.
            if (item.getValue() == sampleId) {
                // A theme gets a sample id only after updateVolume has found its settings entry,
                // and settings entries are never removed, so this lookup is non-null.
                int percent = settings.get(item.getKey());
                float level = computeVolume(percent);
                // Loop count -1 repeats the sound indefinitely, and rate 0.75 plays it slower than
                // normal. The returned stream id lets updateVolume adjust or stop it later.
                if (level > 0)
                    playingStreamIDs.put(item.getKey(), soundPool.play(sampleId, level, level, (int) level, -1, 0.75f));
                else {
                    soundPool.stop(sampleId);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the map.
                    it.remove();
                }
            }
        }
    }

    /**
     * For example, percent 75 gives 0.75 × 1 = 0.75 with the global level off. With it on and
     * globalVolume 0.5, it gives 0.375.
     */
    private float computeVolume(int percent) {
        return (percent / 100f) * getGlobalVolumePercent();
    }

    /**
     * Returning 1 when the global level is off leaves each theme's percentage alone to decide its
     * volume.
     */
    private float getGlobalVolumePercent() {
        return useGlobalSoundLevel ? globalVolume : 1f;
    }

    /**
     * Reports the stored global volume whether or not useGlobalSoundLevel is set.
     */
    @Override
    public float getSoundLevel() {
        return globalVolume;
    }
}
