/*
 * Keeps a listening history as a map from "dd.MM.yyyy" day strings to seconds stored as text, plus
 * a total session count and total duration. Either constructor fills the map and runs compute,
 * which walks each day of the current year once. That pass builds chart maps for the current week,
 * the current month and the whole year, along with per-period maxima. addStatisticItem updates the
 * totals and today's entry but does not rebuild those maps, so they reflect the data as of
 * construction.
 */
package ru.ralmezo.database.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.ralmezo.resources.beans.interfaces.IStatistic;
import ru.ralmezo.resources.enums.Day;
import ru.ralmezo.resources.utils.Utils;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONDAY;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.SUNDAY;

public class Statistic
        implements IStatistic {
    
    private int sessions;
    private double duration;
    /**
     * Values are parsed with Double.parseDouble. A missing or unparsable entry counts as zero in
     * both compute and addStatisticItem.
     */
    private Map<String, String> statistics;
    
    //Date format dd.MM.yyyy
    
    private transient Map<Integer, Long> weekStatistic = new HashMap<>();
    private transient Map<Integer, Long> monthStatistic = new HashMap<>();
    private transient Map<Integer, Long> yearStatistic = new HashMap<>();
    private transient long weekMaxSec;
    private transient long monthMaxSec;
    private transient long yearMaxSec;
    
    public Statistic(long duration, int sessions) {
        this.duration = duration;
        this.sessions = sessions;
        // This constructor takes no daily values and loads the fixed map built into testCompute.
        testCompute();
    }
    
    public Statistic(long duration, int sessions, String statistics) {
        this.duration = duration;
        this.sessions = sessions;
        // Gson reads the JSON object into a String-to-String map, so numeric JSON values arrive as
        // their text.
        this.statistics = new Gson().fromJson(statistics, new TypeToken<Map<String, String>>() {
        }.getType());
        compute();
    }
    
    public void testCompute() {
        String jsonString = "{\n" +
                "  \"01.01.2018\": 1.85469387755102,\n" +
                "  \"02.01.2018\": 1.8546938775510204,\n" +
                "  \"03.01.2018\": 1.85469387755102,\n" +
                "  \"04.01.2018\": 1.8546938775510204,\n" +
                "  \"05.01.2018\": 14.837551020408167,\n" +
                "  \"06.01.2018\": 3.709387755102041,\n" +
                "  \"07.01.2018\": 7.418775510204081,\n" +
                "  \"08.01.2018\": 191.8693877551021,\n" +
                "  \"09.01.2018\": 1.8546938775510204,\n" +
                "  \"10.01.2018\": 3.709387755102041,\n" +
                "  \"29.01.2018\": 1.85469387755102,\n" +
                "  \"30.01.2018\": 2.8546938775510204,\n" +
                "  \"31.02.2018\": 3.85469387755102,\n" +
                "  \"01.02.2018\": 1.85469387755102,\n" +
                "  \"02.02.2018\": 2.8546938775510204,\n" +
                "  \"03.02.2018\": 3.85469387755102,\n" +
                "  \"04.02.2018\": 4.85469387755102,\n" +
                "  \"05.02.2018\": 5.85469387755102,\n" +
                "  \"06.02.2018\": 6.85469387755102,\n" +
                "  \"07.02.2018\": 7.85469387755102,\n" +
                "  \"08.02.2018\": 8.85469387755102,\n" +
                "  \"09.02.2018\": 9.85469387755102,\n" +
                "  \"10.02.2018\": 10.85469387755102,\n" +
                "  \"11.02.2018\": 11.85469387755102,\n" +
                "  \"10.03.2018\": 500.709387755102041\n" +
                "}";
        
        statistics = new Gson().fromJson(jsonString, new TypeToken<Map<String, String>>() {
        }.getType());
        compute();
    }
    
    public Statistic addStatisticItem(double durationToAdd) {
        sessions++;
        duration += durationToAdd;
        
        // Today is keyed with the same "dd.MM.yyyy" pattern that compute looks up, so the entry
        // lands in the matching day slot.
        String date = Utils.getStringFormatDate(new Date(), "dd.MM.yyyy");
        Double value = 0.0;
        try {
            // A missing key gives null, which parseDouble rejects. The catch leaves value at 0.0,
            // so a day's first item starts a new entry, e.g. 0.0 + 30.5 stores "30.5".
            value = Double.parseDouble(statistics.get(date));
        } catch (Exception ignored) {
        }
        value += durationToAdd;
        statistics.put(date, value.toString());
        
        return this;
    }
    
    /**
     * <b>date</b> - Key
     * <b>value</b> - In seconds
     */
    private void compute() {
        // The UK locale makes Monday the first weekday, so setting MONDAY and then SUNDAY on
        // today's calendar gives the midnight Monday and Sunday bounding the current week.
        Calendar calendar = getZeroHourCalendar();
        calendar.set(DAY_OF_WEEK, MONDAY);
        Date weekFirstDate = calendar.getTime();
        calendar.set(DAY_OF_WEEK, SUNDAY);
        Date weekLastDate = calendar.getTime();
        
        Calendar c = getZeroHourCalendar();
        c.set(DAY_OF_MONTH, 1);
        Date firstMonthDay = c.getTime();
        
        // c is already at midnight in the current year, so day-of-year numbering walks this year
        // only. The bound is 366 in leap years and 365 otherwise.
        c.set(DAY_OF_YEAR, 1);
        int lastDayOfYearNumber = Calendar.getInstance().getActualMaximum(DAY_OF_YEAR);
        
        for (int day = 1; day <= lastDayOfYearNumber; day++) {
            c.set(DAY_OF_YEAR, day);
            Date date = c.getTime();
            String dateString = Utils.getStringFormatDate(date, "dd.MM.yyyy");
            
            Long duration = 0L;
            try {
                // Seconds are rounded to whole numbers, e.g. 191.87 becomes 192.
                duration = Math.round(Double.parseDouble(statistics.get(dateString)));
            } catch (Exception ignored) {
            }
            
            // The range is inclusive: a day counts toward the week when it falls on or between the
            // Monday and Sunday found above.
            if (date.equals(weekFirstDate) || date.after(weekFirstDate) && (date.before(weekLastDate) || date.equals(weekLastDate))) {
                if (duration > weekMaxSec) {
                    weekMaxSec = duration;
                }
                int iDay = c.get(DAY_OF_WEEK);
                // Keyed by the value Day gives for the calendar weekday, so the week map holds at
                // most seven entries.
                weekStatistic.put(Day.getDayFromCalendarDay(iDay).getVal(), duration);
            }
            
            // Entries are keyed by day of month, 1 to 31, and are only filled for days in today's
            // month.
            if (Utils.isSameMonth(firstMonthDay, date)) {
                if (duration > monthMaxSec) {
                    monthMaxSec = duration;
                }
                int iDay = c.get(DAY_OF_MONTH);
                monthStatistic.put(iDay, duration);
            }
            
            // The year maximum is taken over single days, not over the monthly totals built below.
            if (duration > yearMaxSec) {
                yearMaxSec = duration;
            }
            
            int iMonth = c.get(MONTH);
            // Calendar.MONTH is zero-based, so January sums under key 0 and December under 11.
            // Every day adds to its month, including days with zero.
            long monthDuration = (yearStatistic.containsKey(iMonth) ? yearStatistic.get(iMonth) : 0) + duration;
            yearStatistic.put(iMonth, monthDuration);
        }
    }
    
    /**
     * Returns today at 00:00:00.000, so Date comparisons in compute match the per-day dates
     * exactly.
     */
    public Calendar getZeroHourCalendar() {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.set(HOUR_OF_DAY, 0);
        calendar.set(MINUTE, 0);
        calendar.set(SECOND, 0);
        calendar.set(MILLISECOND, 0);
        return calendar;
    }
    
    @Override
    public int getSessions() {
        return sessions;
    }
    
    @Override
    public long getMinutesDuration() {
        // Rounds before the integer division, so 179.6 seconds gives 180 / 60 = 3 minutes.
        return Math.round(duration) / 60;
    }
    
    @Override
    public long getDaysCount() {
        // Counts stored day keys, including any whose value is zero or unparsable.
        return statistics.size();
    }
    
    @Override
    public Map<Integer, Long> getWeekStatistic() {
        return weekStatistic;
    }
    
    @Override
    public Map<Integer, Long> getMonthStatistic() {
        return monthStatistic;
    }
    
    @Override
    public Map<Integer, Long> getYearStatistic() {
        return yearStatistic;
    }
    
    public Double getDurationNonFormatted() {
        return duration;
    }
    
    public Map<String, String> getStatistics() {
        return statistics;
    }
    
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    
}
