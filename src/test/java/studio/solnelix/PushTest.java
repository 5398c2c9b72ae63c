/*
 * Feeds push messages to the app's messaging service as intent extras and checks which
 * notifications it posts, under which id and in which style. Each test starts from a fresh
 * process, and the notification manager's shadow keeps every posted notification by id. The same
 * path covers filtering by installed apps and by a shared topic file, and the token upload goes to
 * the local backend.
 */
package studio.solnelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import studio.solnelix.utils.PromoHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        notifications = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a push message with the given data keys and values, as the messaging service's host does. */
    private static void push(String... data) throws Exception {
        Intent intent = new Intent(Host.app(), MyFirebaseMessagingService.class);
        // Arguments are read as key, value pairs; an odd count makes the last key read past the
        // array.
        for (int i = 0; i < data.length; i += 2)
            intent.putExtra(data[i], data[i + 1]);
        // startService only queues the intent; runServices runs the service and so posts its
        // notification.
        Host.app().startService(intent);
        Host.runServices();
    }

    @Test
    public void messageDataBuildsSimpleBigTextAndCustomViewNotifications() throws Exception {
        push("ttl", "New song", "msg", "Listen now");
        // A message without nid is posted under id 100.
        Notification simple = notifications.getNotification(100);
        assertEquals("New song", simple.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Listen now", simple.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        push("ttl", "Lyrics", "msg", "Short", "bmsg", "The whole text", "nid", "7");
        // Adding bmsg gives the big text style holding the long text.
        assertEquals("The whole text", notifications.getNotification(7).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        push("ttl", "Custom", "msg", "View", "mt", "3", "nid", "8");
        // mt 3 picks the custom content view built from notification_view.
        assertEquals(R.layout.notification_view, notifications.getNotification(8).contentView.getLayoutId());
    }

    @Test
    public void aBigPictureThatCannotBeLoadedStillShowsTheNotification() throws Exception {
        push("ttl", "Poster", "msg", "Tonight", "nid", "9", "bul", "http://backend.example/files/missing.png");
        // The picture is fetched off the main thread, so the test polls until the notification
        // appears.
        assertTrue(Host.waitFor(() -> notifications.getNotification(9) != null));
        assertEquals("Poster", notifications.getNotification(9).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aMarketLinkToAnotherInstalledAppIsDropped() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.player";
        shadowOf(Host.app().getPackageManager()).installPackage(other);

        // The dl link names an installed package, so nothing is posted for id 11.
        push("ttl", "Get it", "msg", "now", "nid", "11", "dl", "market://details?id=com.other.player");
        assertNull(notifications.getNotification(11));
        push("ttl", "Get it", "msg", "now", "nid", "12", "dl", "market://details?id=com.not.installed");
        // Only the notification for the uninstalled package was posted, so the count is 1.
        assertEquals(1, notifications.size());
    }

    @Test
    public void aTopicIsRecordedInThePushTagFileAndSkippedWhenAnotherAppHasIt() throws Exception {
        File tags = new File(PromoHelper.getHiddenDirectory(), PromoHelper.fileNameGenerator.generate("PUSHTAG"));

        push("ttl", "News", "msg", "today", "nid", "21", "pt", "news");
        // A recorded topic ends up after a colon at the end of the file.
        assertTrue(new String(Files.readAllBytes(tags.toPath())).endsWith(":news"));
        assertEquals(1, notifications.size());

        // Rewriting the file so the sports topic sits under another app's generated name makes the
        // app treat that topic as taken.
        Files.write(tags.toPath(), (PromoHelper.fileNameGenerator.generate("com.other.player") + ":sports").getBytes());
        push("ttl", "Sports", "msg", "today", "nid", "22", "pt", "sports");
        assertNull(notifications.getNotification(22));
    }

    @Test
    public void aRefreshedTokenIsPostedToThePushBackend() throws Exception {
        Host.app().startService(new Intent(Host.app(), MyFirebaseInstanceIDService.class));
        Host.runServices();
        // The first save_token request the backend recorded must carry this app's package name and
        // a non-empty token.
        Map<String, String> saved = Host.backend().records("save_token").get(0);
        assertEquals("com.greenzonetech.baul_song", saved.get("package_name"));
        assertTrue(saved.get("token").length() > 0);
    }
}
