/*
 * Builds and posts the reminder shown when an alarm fires. It stops early without the notification
 * permission, creates the reminder channel on first use, picks a title from the first name and
 * attaches a tap that launches the app. The alarm id is used twice, as the notification id and as
 * the PendingIntent request code, so alarms never share either one.
 */
package com.bravivel.datacontroller;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Posts the meditation reminder notifications. Each alarm id has its own notification, so a
 * repeated alarm replaces its earlier one.
 */
class NimbusNotificationManager {

    /**
     * A channel's importance stays fixed on the device once the channel is created, so changing
     * the importance below does not alter a channel that already exists.
     */
    private static final String CHANNEL_ID = "ru.ralmezo.nimbusmind.reminder";

    private final Context context;

    NimbusNotificationManager(Context context) {
        // The application context is kept so the manager holds no screen alive, and getString,
        // system services and the PendingIntent all work outside any Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Greets the user by first name ("Hi there!" without one); a tap opens the app. Nothing is
     * posted while the notification permission is missing (API 33+).
     */
    void createRemindNotification(String firstName, int alarmId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String channelName = context.getString(ru.ralmezo.resources.R.string.meditation_reminder);
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel ID and uses the priority set on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is made only when missing, so later reminders reuse it; its name is the
            // same string that is then used as the content text.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        String title = TextUtils.isEmpty(firstName)
                ? context.getString(ru.ralmezo.resources.R.string.hi_there)
                : context.getString(ru.ralmezo.resources.R.string.hi_user_name, firstName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_status_bar_white)
                .setContentTitle(title)
                .setContentText(channelName)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request code;
            // FLAG_IMMUTABLE is only defined from API 23, hence the version check.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // Alarms 3 and 5, for example, get two separate launch intents, because alarmId is the
            // request code.
            builder.setContentIntent(PendingIntent.getActivity(context, alarmId, launch, flags));
        }
        NotificationManagerCompat.from(context).notify(alarmId, builder.build());
    }
}
