/*
 * Room entity keyed by user ID with app-wide preferences: theme ID, video theme switch, sound
 * volume, gender code and the last played sound stored as one string. The raw columns are public
 * for Room. The interface getters convert the gender code to an enum and split the sound string
 * into a type and a content ID.
 */
package ru.ralmezo.database.models.local_settings;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import ru.ralmezo.resources.beans.interfaces.local.IUserSettings;
import ru.ralmezo.resources.enums.Gender;
import ru.ralmezo.resources.enums.SoundType;

@Entity
public class UserSetting implements IUserSettings {

    @PrimaryKey @NonNull
    public String id;
    public String activeAppThemeID;
    public boolean       isVideoThemeEnabled;
    public float         globalSoundThemeVolume;
    public int           gender; // 0-unknown,1-male,2-fmale
    public String        lastSoundContent;


    final private static String DIVIDER_KEY ="&";

    public UserSetting(){
    }

    /**
     * Defaults for a new user: the "Light" theme, video themes on, volume 0.5, unknown gender and
     * no last sound.
     */
    public UserSetting(String userID) {
        this.id = userID;
        activeAppThemeID = "Light";
        isVideoThemeEnabled = true;
        globalSoundThemeVolume = 0.5f;
        gender = 0;
        lastSoundContent = null;
    }

    @Override
    public String getActiveAppThemeID() {
        return activeAppThemeID;
    }

    @Override
    public boolean isVideoThemeEnabled() {
        return isVideoThemeEnabled;
    }

    @Override
    public float getGlobalSoundThemeVolume() {
        return globalSoundThemeVolume;
    }

    /**
     * Any code outside 0 to 2, such as -1 or 3, also reads as UNKNOWN.
     */
    @Override
    public Gender getGender() {
        switch (gender){
            case 0:
                return Gender.UNKNOWN;
            case 1:
                return Gender.MALE;
            case 2:
                return Gender.FEMALE;
            default: {
                return Gender.UNKNOWN;
            }
        }
    }

    @Override
    public Pair<SoundType, String> getLastSoundContent() {
        // Null or empty stored text yields a pair of two nulls rather than null, so callers always
        // get a Pair.
        if (TextUtils.isEmpty(lastSoundContent)){
            return new Pair<>(null, null);
        }else {
            return getDataFromRaw(lastSoundContent);
        }
    }

    /**
     * Splits at "&": the first part goes to SoundType.getType and the second loses any trailing
     * digits, so "t&rain42" gives content "rain". Text without "&" fails on parsedData[1]; that
     * and any other exception yield a pair of nulls.
     */
    private Pair<SoundType,String> getDataFromRaw(String raw){
        try {
            String parsedData[] = raw.split(DIVIDER_KEY);
            SoundType soundType = SoundType.getType(parsedData[0]);
            String contentId = parsedData[1].replaceAll("\\d*$","");
            return new Pair<>(soundType, contentId);
        }catch (Exception ignore){
            return new Pair<>(null, null);
        }
    }

    /**
     * Builds the stored form that getDataFromRaw reads back; content ending in digits comes back
     * without them, and type must be non-null.
     */
    public static String getRawFromData(SoundType type, String content){
        return type.getVal() + "&" + content;
    }




}
