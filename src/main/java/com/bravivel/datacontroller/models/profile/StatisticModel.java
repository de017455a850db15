/*
 * Wraps one statistics object with the given Action. The getter is named getData rather than after
 * the field, and returns the stored reference unchanged.
 */
package com.bravivel.datacontroller.models.profile;

import com.bravivel.datacontroller.models._interfaces.StatisticModelID;
import com.fifed.architecture.datacontroller.interaction.core.Action;
import com.fifed.architecture.datacontroller.interaction.core.Model;

import ru.ralmezo.resources.beans.interfaces.IStatistic;

/**
 * Model to send user statistics info
 */

public class StatisticModel extends Model  implements StatisticModelID{

    private IStatistic statistic;

    public StatisticModel(Action action, IStatistic statistic){
        super(action);
        this.statistic = statistic;
    }

    public IStatistic getData() {
        return statistic;
    }
}
