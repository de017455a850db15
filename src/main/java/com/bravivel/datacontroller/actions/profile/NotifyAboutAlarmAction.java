/*
 * Carries an alarm notice for one receiver: the receiver id string plus an alarm id and day, hour
 * and minute ints.
 */
package com.bravivel.datacontroller.actions.profile;

import com.fifed.architecture.datacontroller.interaction.core.Action;

public class NotifyAboutAlarmAction extends Action {

    private int alarmId, alarm_day, alarm_hour, alarm_min;
    private String receiverId;


    /**
     * The parameter order puts receiverId before alarmId, and no value is range-checked before
     * being stored.
     */
    public NotifyAboutAlarmAction(String name, String receiverId, int alarmId, int alarm_day, int alarm_hour, int alarm_min) {
        super(name);
        this.receiverId = receiverId;
        this.alarmId = alarmId;
        this.alarm_day = alarm_day;
        this.alarm_hour = alarm_hour;
        this.alarm_min = alarm_min;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public int getAlarm_day() {
        return alarm_day;
    }

    public int getAlarm_hour() {
        return alarm_hour;
    }

    public int getAlarm_min() {
        return alarm_min;
    }
}
