/*
 * Pairs an IVideoTheme object with the Action given to the Model base class. The object is kept by
 * reference with no null check and returned by getData.
 */
package com.bravivel.datacontroller.models.settings;

import com.bravivel.datacontroller.models._interfaces.VideoThemeModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.IVideoTheme;

public class VideoThemeModel extends Model implements VideoThemeModelID {

    private IVideoTheme data;

    public VideoThemeModel(Action action, IVideoTheme data) {
        super(action);
        this.data = data;
    }

    public IVideoTheme getData() {
        return data;
    }
}
