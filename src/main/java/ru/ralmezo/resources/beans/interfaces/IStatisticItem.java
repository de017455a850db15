package ru.ralmezo.resources.beans.interfaces;

import java.util.Date;

/**
 * Ынтерфейс для работы с данными раздела "Статистика"
 */
public interface IStatisticItem extends Comparable<IStatisticItem> {
    /**
     * The duration is an int, while the totals in IStatistic use long.
     */
    Date getDate();
    int getDuration();
}
