/*
 * Represents one timed variant of a series episode: it keeps the episode, a time key and a male
 * and a female audio URL, and forwards all other metadata, favorite state included, to the wrapped
 * episode. Its order and its sort key both come from parsing the time string as an integer.
 */
package ru.ralmezo.database.models;

import android.text.TextUtils;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisodeOption;
import ru.ralmezo.resources.beans.interfaces.ITip;
import ru.ralmezo.resources.beans.interfaces.common.ISoundContent;
import ru.ralmezo.resources.enums.SoundType;
import ru.ralmezo.resources.enums.Voice;

public class SeriaOption implements ISeriesEpisodeOption, Comparable<SeriaOption> {

    private ISeriesEpisode episode;
    private String time;
    private String maleUrl;
    private String femaleUrl;

    public SeriaOption(ISeriesEpisode episode, String maleUrl, String femaleUrl, String time) {
        this.episode = episode;
        this.maleUrl = maleUrl;
        this.femaleUrl = femaleUrl;
        this.time = time;
    }

    @Override
    public ISeries getSeria() {
        return episode.getSeria();
    }

    @Override
    public Integer getOrder() {
        // A null or non-numeric time makes parseInt throw, so the episode's own order is used
        // instead.
        try {
            return Integer.parseInt(getTime());
        } catch (Exception e) {
            return episode.getOrder();
        }
    }

    @Override
    public List<ITip> getTipsList() {
        return episode.getTipsList();
    }

    @Override
    public boolean isRecent() {
        return episode.isRecent();
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public boolean isPremium() {
        return episode.isPremium();
    }

    @Override
    public String getName() {
        return episode.getName();
    }

    @Override
    public String getPreview() {
        return episode.getPreview();
    }

    @Override
    public String getDesc() {
        return episode.getDesc();
    }

    @Override
    public boolean isPayed() {
        return episode.isPayed();
    }

    @Override
    public SoundType getType() {
        return SoundType.SERIES_EPISODE;
    }

    @Override
    public String getSoundId() {
        return episode.getSoundId();
    }

    @Override
    public String getSoundURL(Voice voice) {
        switch (voice) {
            case MALE:
                // Each voice falls back to the other URL when its own is null or empty; any voice
                // other than MALE prefers the female URL.
                return TextUtils.isEmpty(maleUrl) ? femaleUrl : maleUrl;
            default:
                return TextUtils.isEmpty(femaleUrl) ? maleUrl : femaleUrl;
        }
    }

    @Override
    public String getSoundTitle() {
        return episode.getSoundTitle();
    }

    @Override
    public String getSoundDesc() {
        return episode.getSoundDesc();
    }

    @Override
    public String getSoundAlbumImageURL() {
        return episode.getSoundAlbumImageURL();
    }

    @Override
    public boolean isFavorite() {
        return episode.isFavorite();
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        // Writes through to the shared episode, so every option of that episode sees the new
        // favorite state.
        episode.setFavorite(isFavorite);
    }

    @Override
    public int compareTo(SeriaOption seriaOption) {
        int time1 = 0;
        int time2 = 0;
        // If either time is not an integer the two options compare as equal, e.g. "15" against
        // "abc" gives 0, while "15" against "10" gives 5.
        try {
            time1 = Integer.valueOf(getTime());
            time2 = Integer.valueOf(seriaOption.getTime());
        } catch (Exception e) {
            return 0;
        }
        return time1 - time2;
    }

    @Override
    public boolean equals(ISoundContent favorite) {
        // The sound id is the episode's id, so any two options of the same episode are equal here
        // whatever their times.
        return getSoundId().equals(favorite.getSoundId()) && getType() == favorite.getType();
    }
}
