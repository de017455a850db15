/*
 * Wraps an ISingle with one timed variant of it (time, male and female audio URLs, owning single
 * id) and presents it as playable sound content. Name, description, image, preview and the premium
 * flag come from the wrapped single. Identity, URLs, ordering and access come from the fields held
 * here.
 */
package ru.ralmezo.database.models;

import android.text.TextUtils;

import ru.ralmezo.resources.beans.interfaces.ISingle;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;
import ru.ralmezo.resources.utils.PController;

public class SingleOption
        implements ISingleOption {
    
    /**
     * Supplies every name, description, image, preview and premium value, so a null single makes
     * those getters throw.
     */
    private ISingle single;
    /**
     * The constructor does not set this, so it stays false until setFavorite is called.
     */
    private boolean isFavorite;
    
    private String time;
    private String maleUrl;
    private String femaleUrl;
    private String singleId;
    private boolean isMostShort;
    
    public SingleOption(ISingle single, String time, String maleUrl, String femaleUrl, String singleId,
                        boolean isMostShort) {
        this.single = single;
        this.time = time;
        this.maleUrl = maleUrl;
        this.femaleUrl = femaleUrl;
        this.singleId = singleId;
        this.isMostShort = isMostShort;
    }
    
    @Override
    public SoundType getType() {
        return SoundType.SINGLE_OPTION;
    }
    
    @Override
    public String getSoundId() {
        // Joins the single id and time, so id "abc" with time "10" gives "abc/10". Options of one
        // single differ only by time.
        return singleId + "/" + time;
    }
    
    @Override
    public String getSoundURL(Voice voice) {
        // Each voice falls back to the other voice's URL when its own is null or empty. Any voice
        // other than MALE is served as FEMALE.
        switch (voice) {
            case MALE:
                return TextUtils.isEmpty(maleUrl) ? femaleUrl : maleUrl;
            case FEMALE:
            default:
                return TextUtils.isEmpty(femaleUrl) ? maleUrl : femaleUrl;
        }
    }
    
    @Override
    public String getSoundTitle() {
        return single.getName();
    }
    
    @Override
    public String getSoundDesc() {
        return single.getDesc();
    }
    
    @Override
    public String getSoundAlbumImageURL() {
        return single.getFullImage();
    }
    
    @Override
    public ISingle getSingle() {
        return single;
    }
    
    @Override
    public String getTime() {
        return time;
    }
    
    @Override
    public String getUrl(Voice voice) {
        return getSoundURL(voice);
    }
    
    @Override
    public boolean isPremium() {
        return single.isPremium();
    }
    
    @Override
    public String getName() {
        return single.getName();
    }
    
    @Override
    public String getPreview() {
        return single.getPreview();
    }
    
    @Override
    public String getDesc() {
        return single.getDesc();
    }
    
    @Override
    public boolean isPayed() {
        // Granted by a subscription, or when the time is non-empty, this option is flagged
        // shortest and its single is not premium.
        return (!TextUtils.isEmpty(time) && isMostShort && !single.isPremium()) || PController.hasSubscribe();
    }
    
    @Override
    public boolean isMostShort() {
        return isMostShort;
    }
    
    @Override
    public Integer getOrder() {
        return 0;
    }
    
    @Override
    public boolean isFavorite() {
        return isFavorite;
    }
    
    @Override
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
    
    @Override
    public int compareTo(ISingleOption singleOption) {
        // Times are parsed as integers, so "10" against "5" yields 5. A null or non-numeric time
        // on either side makes the two compare as equal.
        try {
            int first = Integer.valueOf(getTime());
            int second = Integer.valueOf(singleOption.getTime());
            return first - second;
        } catch (Exception e) {
            return 0;
        }
    }
    
    @Override
    public boolean equals(ISoundContent object) {
        // This overload takes ISoundContent rather than Object and matches when both sound id and
        // sound type are equal.
        return getSoundId().equals(object.getSoundId()) && getType() == object.getType();
    }
    
    
}
