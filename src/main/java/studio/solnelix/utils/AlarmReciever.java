/*
 * Shows a fixed local notification whenever its broadcast arrives, whatever the intent holds. The
 * title, short text and long text all come from string resources. Tapping the notification opens
 * MainActivity in a fresh task.
 */
package studio.solnelix.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.greenzonetech.baul_song.R;

import studio.solnelix.MainActivity;

public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        showNotification(context);
    }

    private void showNotification(Context context) {
        String ntl =
                context.getApplicationContext().getString(
                        R.string.local_ttl);
        String nsm =
                context.getApplicationContext().getString(
                        R.string.local_sm);
        String nbm =
                context.getApplicationContext().getString(
                        R.string.local_bm);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes any existing activities in the app's task
        // before MainActivity starts.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across alarms and
        // updates its extras instead of making a new one.
        PendingIntent pIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(ntl)
                .setContentText(nsm)
                .setSound(defaultSoundUri).setContentIntent(pIntent);

        // The notification is dismissed once the user taps it.
        builder.setAutoCancel(true);

        // The expanded style is added only when the long text resource is not empty; otherwise the
        // notification shows just the title and short text.
        if (nbm != null && nbm.length() > 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

            bigTextStyle.setBigContentTitle(ntl);
            bigTextStyle.setSummaryText(nsm);
            bigTextStyle.bigText(nbm);

            builder.setStyle(bigTextStyle);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // The fixed id 99 makes each new alarm replace the earlier notification instead of adding
        // another.
        notificationManager.notify(
                99,
                builder.build());
    }
}
