package com.bravivel.datacontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivel.datacontroller.actions.profile.NotifyAboutAlarmAction;

/**
 * Receives the reminder alarms that NimbusAlarmManager schedules (action "AlarmReceiverMessage")
 * and hands them to the interactor, which posts the reminder notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public static final String ACTION = "AlarmReceiverMessage";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) {
            return;
        }
        Interactor.getInstance(context.getApplicationContext()).sendUserAction(new NotifyAboutAlarmAction(
                AlarmReceiver.class.getSimpleName(),
                intent.getStringExtra("receiver_id"),
                intent.getIntExtra("alarm_id", 0),
                intent.getIntExtra("alarm_day", 0),
                intent.getIntExtra("alarm_hour", 0),
                intent.getIntExtra("alarm_min", 0)));
    }
}
