/*
 * Room entity with one row per user ID, naming the user's active video theme. prepare resolves
 * that ID against a supplied theme list and keeps both the chosen theme and the list. Both are
 * ignored columns, so they are never stored.
 */
package ru.ralmezo.database.models.local_settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;
import ru.ralmezo.resources.beans.interfaces.local.IVideoThemeSetting;

@Entity(ignoredColumns = {"activeTheme", "allThemes"})
public class VideoThemeSetting
        implements IVideoThemeSetting {

    @PrimaryKey @NonNull
    private String              userID;
    private String              activeThemeID;
    private IVideoTheme         activeTheme;
    private List<IVideoTheme>   allThemes;

    public VideoThemeSetting(){

    }

    public VideoThemeSetting(String userId, String videoThemeId) {
        userID = userId;
        activeThemeID = videoThemeId;
    }

    public String getActiveVideoThemeID() {
        return activeThemeID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public String getActiveThemeID() {
        return activeThemeID;
    }

    public void setActiveThemeID(final String activeThemeID) {
        this.activeThemeID = activeThemeID;
    }

    // The list must be non-empty, because its first element is the fallback for an empty ID, an
    // unmatched ID, or a match whose isPayed() is false. For example, with themes A, B, C and
    // activeThemeID naming B, B is chosen if paid, otherwise A. The loop does not stop at a match,
    // so a later theme with the same ID decides.
    public void prepare(final List<IVideoTheme> videoThemes) {
        allThemes = videoThemes;
        if (TextUtils.isEmpty(activeThemeID)) {
            activeTheme = videoThemes.get(0);
        }else {
            for(IVideoTheme theme : videoThemes) {
                if (theme.getId().equals(activeThemeID)) {
                    activeTheme = theme;
                    if (! theme.isPayed()){
                        activeTheme = videoThemes.get(0);
                    }
                }
            }
            // Reached only when an ID was set; this covers the case where no theme in the list
            // matched and none was chosen before.
            if (activeTheme == null) {
                activeTheme = videoThemes.get(0);
            }
        }
    }

    @Override
    public IVideoTheme getActiveVideoTheme() {
        return activeTheme;
    }

    @Override
    public List<IVideoTheme> getAllVideoThemes() {
        return allThemes;
    }

}
