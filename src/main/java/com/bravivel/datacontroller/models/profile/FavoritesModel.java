/*
 * Wraps a list of content items, read as favourites, with the given Action. The list reference is
 * kept as passed and returned by getContents unchanged.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.FavoritesModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.common.IContent;

public class FavoritesModel extends Model implements FavoritesModelID {

    private List<IContent> contents;

    public FavoritesModel(Action action, List<IContent> list){
        super(action);
        contents = list;
    }

    public List<IContent> getContents() {
        return contents;
    }
}
