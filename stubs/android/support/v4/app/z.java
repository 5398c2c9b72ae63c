// Stand-in for the support library's NotificationCompat under the names the app calls: hands on
// to support-compat's NotificationCompat (d = Builder, b_2 = BigPictureStyle, c = BigTextStyle).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

public class z {

    public static class d extends NotificationCompat.Builder {
        /** The notification this builder fills in. */
        public Notification G;

        public d(Context context) {
            super(context);
            G = mNotification;
        }

        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d a(Uri sound) {
            setSound(sound);
            return this;
        }

        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public d a(NotificationCompat.Style style) {
            setStyle(style);
            return this;
        }

        public d a(boolean ongoing) {
            setOngoing(ongoing);
            return this;
        }

        public d b(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public d a(Bitmap largeIcon) {
            setLargeIcon(largeIcon);
            return this;
        }

        public d a(RemoteViews views) {
            setContent(views);
            return this;
        }

        public Notification a() {
            return build();
        }
    }

    public static class b_2 extends NotificationCompat.BigPictureStyle {

        public b_2 a(CharSequence title) {
            setBigContentTitle(title);
            return this;
        }

        public b_2 b(CharSequence summary) {
            setSummaryText(summary);
            return this;
        }

        public b_2 a(Bitmap picture) {
            bigPicture(picture);
            return this;
        }
    }

    public static class c extends NotificationCompat.BigTextStyle {

        public c a(CharSequence title) {
            setBigContentTitle(title);
            return this;
        }

        public c b(CharSequence summary) {
            setSummaryText(summary);
            return this;
        }

        public c c(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
