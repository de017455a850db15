package ru.ralmezo.resources.beans.interfaces;

import java.util.Map;

/**
 * Ынтерфейс для работы с данными раздела "Статистика"
 */
public interface IStatistic {
    /**
     * Метод для получение общего времени провегденного в приложении
     * @return общее время
     */
    long getMinutesDuration();

    /**
     * Получение количества посещенных дней
     * @return количество посещенных дней
     */
    long getDaysCount();

    /**
     * Получение количества сессий
     * @return количество сессий
     */
    int getSessions();

    /**
     * Получение статистики на недель
     * @return статистика недель
     */
    Map<Integer, Long> getWeekStatistic();

    /**
     * Получение статистики на месяц
     * @return статистика месяцев
     */
    Map<Integer, Long> getMonthStatistic();

    /**
     * Получение статистики на год
     * @return статистика года
     */
    Map<Integer, Long> getYearStatistic();

}
