/*
 * Bundles a list of ISeries with the Action handed to the Model base class. The list is kept by
 * reference, not copied, so getSeries returns the caller's own list.
 */
package com.bravivel.datacontroller.models.series;

import com.bravivel.datacontroller.models._interfaces.SeriesModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import java.util.List;

import ru.ralmezo.resources.beans.interfaces.ISeries;

public class SeriesModel extends Model implements SeriesModelID {

    private List<ISeries> series;

    public SeriesModel(Action action, List<ISeries> series) {
        super(action);
        this.series = series;
    }

    public List<ISeries> getSeries() {
        return series;
    }
}
