/*
 * Bundles a name, a description, an image string and a list of ISeriesEpisodeOption entries with
 * the Action passed to the Model base class. Each value is read back through its own getter.
 */
package com.bravivel.datacontroller.models.series;

import com.bravivel.datacontroller.models._interfaces.StartSeriaModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeriesEpisodeOption;

public class StartSeriaModel extends Model implements StartSeriaModelID {

    private String name;
    private String desc;
    private String image;
    private List<ISeriesEpisodeOption> options;

    /**
     * Stores each argument as given, with no null check or copy. The getters can therefore return
     * null, or a list the caller still changes.
     */
    public StartSeriaModel(Action action, String name, String desc, String image, List<ISeriesEpisodeOption> options) {
        super(action);
        this.name = name;
        this.desc = desc;
        this.image = image;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public List<ISeriesEpisodeOption> getOptions() {
        return options;
    }
}
