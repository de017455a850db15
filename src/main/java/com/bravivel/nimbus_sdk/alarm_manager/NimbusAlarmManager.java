package com.bravivel.nimbus_sdk.alarm_manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ru.ralmezo.resources.beans.interfaces.IReminder;
import ru.ralmezo.resources.enums.Day;
import ru.ralmezo.resources.utils.sp_manager.SPManager;

/**
 * Alarm Manager for Nimbus SDK.
 * Schedules reminder alarms in the system clock and keeps their descriptions in sp.
 */
public class NimbusAlarmManager {
    private final String LOG_KEY = "NimbusAlarmManager";
    private final String REMINDER_ALARMS_MODEL_KEY = "RA_M:";
    private Context context;
    private AlarmManager alarmManager;
    private Intent alarmIntent;
    private SPManager spManager;

    /**
     * The given intent is only used as a template: each alarm gets its own copy, so the caller's
     * intent is never modified.
     */
    public NimbusAlarmManager(Context mContext, Intent intent) {
        this.context = mContext;
        this.alarmIntent = intent;
        alarmManager = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        spManager = new SPManager(context);
    }

    /**
     * Sets reminder notification in system clock
     *
     * @param reminder reminder
     * @return when finished return same reminder (pass-through)
     */
    public Observable<IReminder> setReminder(IReminder reminder) {
        log("setReminder", reminder.toString());
        // Every stored alarm for this reminder is cancelled first. Days that were dropped leave no
        // alarm behind, and a disabled reminder ends up with none.
        return Observable
                .just(reminder)
                .flatMap(r -> removeReminder(r)
                        .flatMap(r1 -> {
                            // A disabled reminder is only cleared, never rescheduled.
                            if (!r1.isEnabled())
                                return Observable.just(r1);

                            // One weekly alarm per day. The reminder is emitted once after all
                            // days are scheduled, even when the day list is empty.
                            return Observable
                                    .fromIterable(r1.getDays())
                                    .flatMap(d -> attachAlarmToDay(r1.getId(), d, r1.getHours(), r1.getMinutes()))
                                    .toList()
                                    .toObservable()
                                    .flatMap(l -> Observable.just(r1));
                        }));
    }

    /**
     * Removes reminder notification from system clock
     *
     * @param r reminder which notification need to be removed
     * @return passed reminder
     */
    public Observable<IReminder> removeReminder(IReminder r) {
        // Cancels and forgets every stored alarm whose reminder id matches, then rewrites the
        // list. If nothing matches, the unchanged list is saved. The passed reminder is always
        // emitted once.
        return
                Observable
                        .just(r)
                        .flatMap(r1 ->
                                getAlarms()
                                        .flatMap(alarms ->
                                                Observable
                                                        .fromIterable(alarms)
                                                        .filter(a -> a.r_i.equals(r1.getId()))
                                                        .flatMap(a -> {
                                                            log("removeReminder", a.toString());
                                                            // Copies without extras still match the scheduled
                                                            // PendingIntent: the request code and the intent's
                                                            // action, data, type, class and categories must
                                                            // match, but extras are ignored.
                                                            Intent intent = new Intent(alarmIntent);
                                                            alarmManager.cancel(getIntent(a.id, intent));
                                                            return Observable.just(a);
                                                        })
                                                        .toList()
                                                        .toObservable()
                                                        .flatMap(l -> {
                                                            // Alarm does not override equals, so removeAll
                                                            // matches by identity. This works because l holds
                                                            // the same objects taken from alarms.
                                                            alarms.removeAll(l);
                                                            saveAlarms(alarms);
                                                            return Observable.just(alarms);
                                                        })
                                        )
                        )
                        .flatMap(l -> Observable.just(r));
    }

    /**
     * Schedules a weekly repeating alarm for the reminder on the given day
     *
     * @param r_id reminder id
     * @param day  day of week
     * @param h    hour of day
     * @param m    minute
     * @return reminder's alarm id
     */
    private Observable<Integer> attachAlarmToDay(String r_id, Day day, int h, int m) {
        // getAlarm reuses the stored id for the same reminder and day. Rescheduling therefore
        // replaces the same PendingIntent.
        return getAlarm(r_id, day)
                .flatMap(a -> {
                    log("attachAlarmToDay", a.toString());
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.DAY_OF_WEEK, day.getCalendarDay());
                    c.set(Calendar.HOUR_OF_DAY, h);
                    c.set(Calendar.MINUTE, m);
                    c.set(Calendar.SECOND, 0);
                    if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                        c.add(Calendar.WEEK_OF_YEAR, 1);
                    }

                    Intent intent = new Intent(alarmIntent);
                    // These extras are what the receiver sees. FLAG_UPDATE_CURRENT replaces the
                    // extras of an existing PendingIntent with the same id.
                    intent.putExtra("receiver_id", a.r_i);
                    intent.putExtra("alarm_id", a.id);
                    intent.putExtra("alarm_day", a.d_w);
                    intent.putExtra("alarm_hour", h);
                    intent.putExtra("alarm_min", m);
                    // repeats once a week
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 604800000L, getIntent(a.id, intent));
                    return Observable.just(a.id);
                });
    }

    /**
     * Sets a round of notifications for the list of reminders
     *
     * @param reminders list of reminders
     * @return passed list of reminders
     */
    public Observable<List<IReminder>> setReminders(List<IReminder> reminders) {
        // Each reminder is set independently. An empty list emits an empty list.
        return Observable.fromIterable(reminders).flatMap(this::setReminder).toList().toObservable();
    }

    /**
     * Cleanes up all reminders notifications from system clock
     * and clears the alarms descriptions in sp
     *
     * @return list of id's of finally removed reminders
     */
    public Observable<List<Integer>> removeAllReminders() {
        // Cancels every stored alarm, then stores an empty list. Emits the ids that were
        // cancelled.
        return getAlarms()
                .flatMap(alarms ->
                        Observable
                                .fromIterable(alarms)
                                .flatMap(a -> {
                                    log("removeReminder", a.toString());
                                    alarmManager.cancel(getIntent(a.id, new Intent(alarmIntent)));
                                    return Observable.just(a.id);
                                })
                                .toList()
                                .toObservable()
                                .flatMap(l -> {
                                    saveAlarms(new ArrayList<>());
                                    return Observable.just(l);
                                })
                );
    }


    /**
     * Builds the broadcast PendingIntent for the given alarm id
     */
    private PendingIntent getIntent(int alarmID, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The alarm id is the request code. It keeps PendingIntents apart, since their intents
        // differ only in extras.
        return PendingIntent.getBroadcast(context, alarmID, intent, flags);
    }

    /**
     * Receives an alarm from the stored list of alarms or creates a new one and saves it to the SP
     *
     * @param reminderID alarm's reminder id
     * @param day        alarm's reminder day
     * @return found or created alarm
     */
    private Observable<Alarm> getAlarm(String reminderID, Day day) {
        return getAlarms()
                .flatMap(alarms -> Observable.create(e -> {
                    Alarm a = null;
                    for (Alarm alarm : alarms) {
                        // An alarm is identified by the pair of reminder id and calendar day
                        // value.
                        if (alarm.r_i.equals(reminderID) && alarm.d_w == day.getCalendarDay()) {
                            a = alarm;
                            break;
                        }
                    }
                    // The new alarm is saved right away, so its id is taken before scheduling. For
                    // example, stored ids 5, 2, 0 give a new id of 6; an empty list gives 0.
                    if (a == null) {
                        // list is sorted by descending id, so the first one holds the largest id
                        int id = alarms.size() > 0 ? alarms.get(0).id + 1 : 0;
                        a = new Alarm(id, reminderID, day.getCalendarDay());
                        // Appending breaks the descending order, but getAlarms sorts again on
                        // every read.
                        alarms.add(a);
                        saveAlarms(alarms);
                    }
                    e.onNext(a);
                    e.onComplete();
                }));
    }

    /**
     * Receives stored list of alarms from sp
     *
     * @return list of alarms
     */
    private Observable<List<Alarm>> getAlarms() {
        // No stored value defaults to an empty string, which yields an empty list.
        return Observable.just(spManager.get(REMINDER_ALARMS_MODEL_KEY, ""))
                .flatMap(s -> {
                    List<Alarm> list;
                    if (!TextUtils.isEmpty(s)) {
                        // The TypeToken keeps the generic element type, so Gson builds Alarm
                        // objects instead of maps.
                        Type type = new TypeToken<List<Alarm>>() {
                        }.getType();
                        list = new Gson().fromJson(s, type);
                    } else {
                        list = new ArrayList<>();
                    }
                    // Descending by id, so index 0 holds the largest id; getAlarm depends on this.
                    Collections.sort(list);
                    return Observable.just(list);
                });
    }

    /**
     * Saves alarms list in sp
     *
     * @param alarms list of alarms
     */
    private void saveAlarms(List<Alarm> alarms) {
        spManager.put(REMINDER_ALARMS_MODEL_KEY, new Gson().toJson(alarms));
    }

    //---------------------------------------------------	 LOGGING     ------------------------------------------------------------------

    /**
     * Logs nimbus alarm manager activities
     */
    private void log(String action, String msg) {
        Log.d(LOG_KEY, "Action - " + action + "\n" + msg);
    }

    //---------------------------------------------------	 ALARM     ------------------------------------------------------------------

    /**
     * Describer class for system alarm
     */
    public static class Alarm implements Comparable<Alarm> {

        /**
         * Gson writes these field names as JSON keys. Renaming them makes already stored alarms
         * unreadable.
         */
        private int id;
        private String r_i;
        private int d_w;

        public Alarm(int id, String reminderID, int day) {
            this.id = id;
            this.r_i = reminderID;
            this.d_w = day;
        }

        /**
         * Reads id, reminder id and day in that order.
         */
        protected Alarm(Parcel in) {
            id = in.readInt();
            r_i = in.readString();
            d_w = in.readInt();
        }

        public int getId() {
            return id;
        }

        public String getReminderID() {
            return r_i;
        }

        public int getDayOfWeek() {
            return d_w;
        }

        @Override
        public int compareTo(Alarm a) {
            // Reversed comparison, so the larger id sorts first.
            return a.id - this.id;
        }

        @Override
        public String toString() {
            return Alarm.class.getSimpleName() + " - id =" + id + ", reminderID =" + r_i + ", dayOfWeek =" + d_w;
        }
    }
}
