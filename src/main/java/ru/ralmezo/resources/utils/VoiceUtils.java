/*
 * Saves and reads the user's chosen Voice in shared preferences under the key "voice", through one
 * SPManager created lazily from the first Context passed in. getCurrentVoice falls back to FEMALE
 * when nothing has been saved, and changeVoice stores the string from the voice's getVal.
 */
package ru.ralmezo.resources.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

public class VoiceUtils {

    private static SPManager spManager;
    private static final String VOICE_KEY = "voice";

    private static SPManager getSpManager(Context context){
        if (spManager == null) spManager = new SPManager(context);
        return spManager;
    }

    public static Voice getCurrentVoice(Context c){
        String voice_val = getSpManager(c).get(VOICE_KEY, "");
        if (TextUtils.isEmpty(voice_val)) {
            return Voice.FEMALE;
        } else {
            return Voice.getFromVal(voice_val);
        }
    }

    public static void changeVoice(Application app, Voice voice){
        getSpManager(app).put(VOICE_KEY, voice.getVal());
    }

}
