/*
 * Turns each incoming data message into a system notification. onMessageReceived resets the
 * instance fields, fills them from short payload keys and builds the click intent from a deep link
 * or MainActivity; it may also drop the message. showNotification then picks a big-picture,
 * custom-layout or plain notification, and each is posted under notificationId once any image has
 * loaded through Universal Image Loader. The fields are the state shared between these methods, so
 * the show methods read whatever the latest onMessageReceived set.
 */
package studio.solnelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.greenzonetech.baul_song.R;

import java.util.Map;

import studio.solnelix.utils.InstallationStore;
import studio.solnelix.utils.PromoHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Values for a single message, read by the show methods; each is reset to its default at the
     * start of every message.
     */
    private String title = "";
    private String message = "";
    private String bigText = "";
    private Intent clickIntent;
    private String largeIconUrl = "";
    private String bigPictureUrl = "";
    private String deepLink = "";
    private String topic  = "";
    /**
     * When true, no notification is posted; it is set from ibg or, for topic messages, from
     * subscribeTopic.
     */
    boolean showInBackground = false;
    boolean persistent = false;
    /**
     * Notifications with the same id replace each other, so messages without nid all share 100 and
     * each replaces the previous one.
     */
    private int notificationId = 100;
    private int messageType = 2;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The service instance outlives a single message, so every field is reset first; otherwise
        // values from an earlier payload would carry into this one.
        Map<String,String> data = remoteMessage.getData();
        showInBackground = false;
        persistent = false;
        title = "";
        message = "";
        bigText = "";
        largeIconUrl = "";
        bigPictureUrl = "";
        deepLink = "";
        topic = "";
        notificationId = 100;
        messageType = 2;

        // Boolean.parseBoolean gives true only for "true" in any case, so any other text means
        // false. Integer.parseInt on nid or mt throws NumberFormatException for non-numeric text,
        // and this method does not catch it.
        if(data.containsKey("ibg")){
            showInBackground = Boolean.parseBoolean(data.get("ibg").toString());
        }
        if(data.containsKey("nid")){
            notificationId = Integer.parseInt(data.get("nid").toString());
        }
        if(data.containsKey("mt")){
            messageType = Integer.parseInt(data.get("mt").toString());
        }
        if(data.containsKey("ttl")){
            title = data.get("ttl").toString();
        }
        if(data.containsKey("msg")){
            message = data.get("msg").toString();
        }
        if(data.containsKey("bmsg")){
            bigText = data.get("bmsg").toString();
        }
        // msg1 replaces msg, and msg2 is appended on a new line only when msg1 is present: msg1
        // "A" with msg2 "B" gives "A\nB", while msg2 alone is ignored.
        if(data.containsKey("msg1")){
            message = data.get("msg1").toString();
            if(data.containsKey("msg2")){
                message += "\n"+data.get("msg2").toString();
            }
        }
        if(data.containsKey("pm")){
            persistent = Boolean.parseBoolean(data.get("pm").toString());
        }
        if(data.containsKey("iul")){
            largeIconUrl = data.get("iul").toString();
        }
        if(data.containsKey("bul")){
            bigPictureUrl = data.get("bul").toString();
        }
        if(data.containsKey("pt")){
            topic = data.get("pt").toString();
        }
        // A market link is dropped when it names another package that is already installed. The
        // package is everything after "?id=", so a link ending in "?id=x.y" yields "x.y".
        if(data.containsKey("dl")){
            deepLink = data.get("dl").toString();
            if(deepLink.contains("market:")){
                String packageName = deepLink.substring(deepLink.indexOf("?id=")+4, deepLink.length());
                if(!packageName.equalsIgnoreCase(getApplicationContext().getPackageName()) && PromoHelper.getInstalledPackages(getApplicationContext(),true).contains(packageName)){
                        return;
                }
            }
            // Any other deep link opens through ACTION_VIEW on its URI; without dl, a tap opens
            // MainActivity.
            Uri uri = Uri.parse(deepLink);
            clickIntent = new Intent(Intent.ACTION_VIEW, uri);
        }else{
            clickIntent = new Intent(this, MainActivity.class);
        }


        // A topic overrides ibg: subscribeTopic returns true when InstallationStore already
        // reports the tag, which hides the notification, and false after adding a new tag, which
        // shows it.
        if(topic.length() > 0){
            showInBackground = subscribeTopic();
        }


        if (!showInBackground) {
            showNotification(getApplicationContext());
        }

    }

    public boolean subscribeTopic(){
        boolean alreadyExists = true;
        if(!InstallationStore.hasPushTagFromOthers(getApplicationContext(), topic)){
            InstallationStore.addPushTag(getApplicationContext(), topic);
            alreadyExists = false;
        }
        return alreadyExists;
    }

    /**
     * A non-empty bigPictureUrl wins over messageType, so a type 3 message with a picture still
     * gets the big-picture style. The load is asynchronous: a failure still posts the notification
     * without the picture, while a cancelled load posts nothing.
     */
    private void showNotification(Context c) {

        if (bigPictureUrl != null && bigPictureUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(bigPictureUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showNotificationWithImage(c, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    showNotificationWithImage(c, bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (messageType == 3) {
            showRemoteViewNotification(c);
        } else {

            showSimpleNotification(c);

        }
    }


    /**
     * bitmap is null after a failed load, and then the style shows only the title and summary.
     */
    public void showNotificationWithImage(Context c, Bitmap bitmap) {

        int iconResMid = R.drawable.ic_stat_file_cloud_circle;
        if (persistent) {
            iconResMid = R.drawable.ic_stat_notification_play_download;
        }
        NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.setSummaryText(message);
        if (bitmap != null)
            bigStyle.bigPicture(bitmap);

        // NEW_TASK is needed to start an activity from outside an activity context, and CLEAR_TASK
        // empties that task first.
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With request code -1 and no flags, an existing matching PendingIntent is reused
        // unchanged; extras do not count for matching, so only the action, data and component
        // decide which intent a tap fires.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(iconResMid)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(c, -1, clickIntent, 0))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(bigStyle);

        // Persistent notifications are marked ongoing and then also set to auto-cancel, so a tap
        // still removes them; all others only auto-cancel.
        if (persistent) {
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setAutoCancel(true);
        }
        if (persistent) {
            mBuilder.setAutoCancel(true);
        }
        // Without a large icon URL the launcher icon is used and the notification is posted at
        // once. With one, posting waits for the load and falls back to the launcher icon on
        // failure, and a cancelled load posts nothing.
        if (largeIconUrl == null || largeIconUrl.length() <= 0)
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));


        if (largeIconUrl != null && largeIconUrl.length() > 0) {

            ImageLoader.getInstance().loadImage(largeIconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
                    Notification notification = mBuilder.build();
                    if (persistent) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                    NotificationManager mNotificationManager =
                            (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, notification);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mBuilder.setLargeIcon(loadedImage);
                    Notification notification = mBuilder.build();
                    if (persistent) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                    NotificationManager mNotificationManager =
                            (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, notification);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });


        } else {
            // Gets an instance of the NotificationManager service
            Notification notification = mBuilder.build();
            if (persistent) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            NotificationManager mNotificationManager =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notificationId, notification);
        }

    }

    private void showRemoteViewNotification(Context c) {
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT with request code 0 refreshes any existing matching PendingIntent
        // with this intent's extras, and this is the one the notification body fires.
        PendingIntent mPendingIntent = PendingIntent.getActivity(c.getApplicationContext(), 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int iconResMid = R.drawable.ic_stat_file_cloud_circle;
        if (persistent) {
            iconResMid = R.drawable.ic_stat_notification_play_download;
        }
// Get the layouts to use in the custom notification
        RemoteViews notificationView = new RemoteViews(c.getApplicationContext().getPackageName(), R.layout.notification_view);


// Set text on a TextView in the RemoteViews programmatically.
        notificationView.setTextViewText(R.id.notify_txt1, title);
        notificationView.setTextViewText(R.id.notify_txt2, message);
        // The title, message and photo views each open clickIntent when tapped, through the same
        // request-code -1 PendingIntent.
        notificationView.setOnClickPendingIntent(R.id.notify_txt1, PendingIntent.getActivity(c, -1, clickIntent, 0));
        notificationView.setOnClickPendingIntent(R.id.notify_txt2, PendingIntent.getActivity(c, -1, clickIntent, 0));
        notificationView.setOnClickPendingIntent(R.id.photo, PendingIntent.getActivity(c, -1, clickIntent, 0));


        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
                .setSmallIcon(iconResMid)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(mPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setContent(notificationView);


        if (persistent) {
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setAutoCancel(true);
        }

        // Expanded text appears only when bmsg was sent; the collapsed view still shows the custom
        // layout.
        if (bigText != null && bigText.length() > 0) {
            NotificationCompat.BigTextStyle mExp = new NotificationCompat.BigTextStyle();
            mExp.setBigContentTitle(title);
            mExp.setSummaryText(message);
            mExp.bigText(bigText);
            mBuilder.setStyle(mExp);
        }
        mBuilder.setContent(notificationView);

        if (persistent) {
            mBuilder.setAutoCancel(true);
        }

        final NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


        // A loaded image goes into the photo view inside the custom layout, not the large icon,
        // and the builder is built again so the change shows; on failure the launcher icon becomes
        // the large icon instead.
        if (largeIconUrl != null && largeIconUrl.length() > 0) {

            ImageLoader.getInstance().loadImage(largeIconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
                    notificationManager.notify(notificationId, mBuilder.build());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    notificationView.setImageViewBitmap(R.id.photo, loadedImage);
                    notificationManager.notify(
                            notificationId,
                            mBuilder.build());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });


        } else {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
            notificationManager.notify(notificationId, mBuilder.build());
        }

    }

    /**
     * Uses the service itself as the context for the builder and the PendingIntent, and c only for
     * resources; the persistence, big-text and large-icon handling match the other paths.
     */
    private void showSimpleNotification(Context c) {
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int iconResMid = R.drawable.ic_stat_file_cloud_circle;
        if (persistent) {
            iconResMid = R.drawable.ic_stat_notification_play_download;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResMid)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(soundUri)
                .setContentIntent(mPendingIntent);

        if (persistent) {
            mBuilder.setOngoing(true);
        } else {
            mBuilder.setAutoCancel(true);
        }

        if (persistent) {
            mBuilder.setAutoCancel(true);
        }

        if (bigText != null && bigText.length() > 0) {
            NotificationCompat.BigTextStyle mExp = new NotificationCompat.BigTextStyle();
            mExp.setBigContentTitle(title);
            mExp.setSummaryText(message);
            mExp.bigText(bigText);
            mBuilder.setStyle(mExp);
        }
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        if (largeIconUrl != null && largeIconUrl.length() > 0) {

            ImageLoader.getInstance().loadImage(largeIconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
                    Notification notification = mBuilder.build();

                    notificationManager.notify(notificationId, notification);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    mBuilder.setLargeIcon(loadedImage);
                    Notification notification = mBuilder.build();
                    notificationManager.notify(
                            notificationId,
                            notification);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });


        } else {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(c.getResources(), R.mipmap.ic_launcher));
            notificationManager.notify(notificationId, mBuilder.build());
        }
    }
}
