/*
 * Sorts a mixed list of downloaded content into three typed lists: series episodes, single options
 * and music. The sorting happens once, in the constructor. Each getter then returns its live list,
 * which starts empty and is never null.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.DownloadsModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.ArrayList;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IMusic;
import ru.ralmezo.resources.beans.interfaces.ISeriesEpisode;
import ru.ralmezo.resources.beans.interfaces.ISingleOption;
import ru.ralmezo.resources.beans.interfaces.common.IContent;

/**
 * Model to send list of user downloads
 */

public class DownloadsModel extends Model implements DownloadsModelID {

    private List<ISeriesEpisode> series = new ArrayList<>();
    private List<ISingleOption> singles = new ArrayList<>();
    private List<IMusic> music = new ArrayList<>();

    public DownloadsModel(Action action, List<IContent> downloads) {
        super(action);
        // Iterates in input order, so each typed list keeps the relative order of the input. A
        // null downloads list makes the for-each throw NullPointerException.
        for (IContent content : downloads) {
            // The three checks are separate ifs, not else-ifs, so an object implementing two of
            // the interfaces is added to both lists. A null element, or one implementing none of
            // them, is skipped.
            if (content instanceof ISingleOption) {
                singles.add((ISingleOption) content);
            }
            if (content instanceof ISeriesEpisode) {
                series.add((ISeriesEpisode) content);
            }
            if (content instanceof IMusic) {
                music.add((IMusic) content);
            }
        }
    }

    public List<ISeriesEpisode> getSeriesEpisode() {
        return series;
    }

    public List<ISingleOption> getSinglesOptions() {
        return singles;
    }

    public List<IMusic> getMusicList() {
        return music;
    }
}
