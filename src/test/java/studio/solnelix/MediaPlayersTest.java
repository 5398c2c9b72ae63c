/*
 * Checks how the video and YouTube screens, reached by tapping rows in category lists filled by
 * the first sync, turn a collection's description into what they play. setUp gives each test a
 * fresh process and opens the top categories.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Collection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {
    private Activity top;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        top = Host.openChapters();
    }

    /**
     * Taps a row and builds the activity it started, so the returned screen is whatever that row
     * launches.
     */
    private static <T extends Activity> T tap(Activity list, String title) throws Exception {
        Host.tapRow(list, title);
        return Host.next(list);
    }

    private static ShadowVideoView player(Activity screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.mVideoView));
    }

    private static int banners(Activity screen) {
        return ((LinearLayout) screen.findViewById(R.id.adHolder)).getChildCount();
    }

    @Test
    public void videoPlaysTheUrlAfterItsPrefixOnceBufferedAndAnErrorClosesTheBufferingDialog() throws Exception {
        Activity lalon = tap(top, "Lalon Geeti");
        VideoViewActivity screen = tap(lalon, "Lalon Video");
        assertEquals("http://backend.example/files/lalon.mp4", player(screen).getVideoURIString());
        assertEquals(0, banners(screen));
        Dialog buffering = Host.dialog();
        assertTrue(buffering.isShowing());
        // Calling the prepared listener directly stands in for the media finishing its buffering.
        player(screen).getOnPreparedListener().onPrepared(null);
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());

        // A second visit builds a new screen with its own buffering dialog, which Host.dialog now
        // returns.
        VideoViewActivity failing = tap(lalon, "Lalon Video");
        buffering = Host.dialog();
        assertTrue(buffering.isShowing());
        // The error listener returns false, meaning not handled, yet it still closes the dialog
        // and leaves playback unstarted.
        assertFalse(player(failing).getOnErrorListener().onError(null, 1, 0));
        assertFalse(buffering.isShowing());
        assertNotEquals(ShadowVideoView.START, player(failing).getCurrentVideoState());
    }

    @Test
    public void adMarkerShowsBannerAndIsDroppedFromTheUrl() throws Exception {
        Collection row = DatabaseHelper.getInstance(top).getCollections(12).get(0);
        // The link sits between a video- prefix and a trailing show-ad marker; the screen must
        // strip both and add one banner.
        row.description = "video-http://backend.example/files/lalon2.mp4&show-ad&";
        // Saved before the lists are opened, so the tapped row reads the edited description.
        DatabaseHelper.getInstance(top).saveCollection(row);
        VideoViewActivity screen = tap(tap(top, "Lalon Geeti"), "Lalon Video");
        assertEquals(1, banners(screen));
        assertEquals("http://backend.example/files/lalon2.mp4", player(screen).getVideoURIString());
    }

    @Test
    public void youtubeLoadsTheEmbedForTheIdAfterItsPrefix() throws Exception {
        YoutubeWebViewActivity screen = tap(tap(top, "Hason Raja"), "Hason Raja on YouTube");
        ShadowWebView.LoadData page = shadowOf((android.webkit.WebView) screen.findViewById(R.id.mWebView)).getLastLoadData();
        // The page must be HTML whose embed frame uses the id after the prefix, with autoplay on.
        assertTrue(page.data, page.data.contains("src=\"http://www.youtube.com/embed/M7lc1UVf-VE?autoplay=1&fs=0\""));
        assertEquals("text/html", page.mimeType);
    }
}
