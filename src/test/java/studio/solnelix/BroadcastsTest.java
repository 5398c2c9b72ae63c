/*
 * Checks the two broadcasts the app handles: the daily alarm, scheduled through PromoHelper, which
 * posts a local notification, and the install referrer, which is stored in the preferences and
 * reported to the backend. Each case starts from a fresh process and backend.
 */
package studio.solnelix;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcastsTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
    }

    @Test
    public void theDailyAlarmPostsNotification99AndCanBeCancelled() {
        Context app = Host.app();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PromoHelper.scheduleDailyAlarm(app, 9, 30);

        // The shadow alarm manager does not fire alarms by itself, so the intent saved in the
        // scheduled PendingIntent is taken out and broadcast by hand, and idle then lets the
        // receiver run.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        app.sendBroadcast(fired);
        Host.idle();
        // The notification must use id 99 and take its title, short text and expanded text from
        // the three string resources.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99);
        assertEquals(app.getString(R.string.local_ttl), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.local_sm), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.local_bm), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        PromoHelper.cancelAlarm(app);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void anInstallReferrerIsStoredThenSent() throws Exception {
        Host.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        Host.idle();
        PrefsManager prefs = PrefsManager.getInstance(Host.app());
        assertEquals("utm_source=friend", prefs.getString("INSTALL_REFERREDBY"));
        // The first record the backend got under referrer_from_user carries the same referrer, and
        // INSTALL_TRACKED is set afterwards.
        Map<String, String> sent = Host.backend().records("referrer_from_user").get(0);
        assertEquals("utm_source=friend", sent.get("install_referrer"));
        assertTrue(prefs.getBoolean("INSTALL_TRACKED"));
    }
}
