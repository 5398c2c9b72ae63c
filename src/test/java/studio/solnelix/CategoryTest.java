package studio.solnelix;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    private CategoryActivity top;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        top = Host.openChapters();
    }

    static List<String> rows(Activity list) {
        return Host.texts(list.findViewById(R.id.song_list));
    }

    static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.currentqtv)).getText().toString();
    }

    /** Taps the row showing {@code title} and returns the app screen it opens (null for none, e.g. a chooser). */
    static Activity tap(Activity list, String title) throws Exception {
        Host.tapRow(list, title);
        Intent started = shadowOf(list).peekNextStartedActivity();
        return started == null || started.getComponent() == null ? null : Host.next(list);
    }

    @Test
    public void chapterButtonListsTopCategoriesBySortWeightAndParentsOpenTheirChildren() throws Exception {
        // Sort weights after the sync: About Baul 0, Hason Raja 1, Lalon Geeti 2, New Songs 4 (from the server).
        assertEquals("Chapters", header(top));
        assertEquals(Arrays.asList("About Baul", "Hason Raja", "Lalon Geeti", "New Songs"), rows(top));

        Activity lalon = tap(top, "Lalon Geeti");
        assertEquals("Lalon Geeti", header(lalon));
        assertEquals(Arrays.asList("Khachar Bhitor Ochin Pakhi", "Lalon Video"), rows(lalon));

        lalon.onBackPressed();
        Activity fresh = tap(top, "New Songs");
        assertEquals("New Songs", header(fresh));
        assertEquals(Arrays.asList("Moner Manush"), rows(fresh));
    }

    @Test
    public void leafOpensTheScreenNamedByItsCollectionsPrefix() throws Exception {
        assertTrue(tap(top, "About Baul") instanceof WebViewActivity);
        Activity lalon = tap(top, "Lalon Geeti");
        assertTrue(tap(lalon, "Khachar Bhitor Ochin Pakhi") instanceof WebViewActivity);
        assertTrue(tap(lalon, "Lalon Video") instanceof VideoViewActivity);
        assertTrue(tap(tap(top, "Hason Raja"), "Hason Raja on YouTube") instanceof YoutubeWebViewActivity);
    }

    @Test
    public void leafWithoutCollectionCopiesTitleLinkAndTagAndOpensShareChooser() throws Exception {
        Activity hason = tap(top, "Hason Raja");
        tap(hason, "Loker Bole");
        String text = "Loker Bole https://play.google.com/store/apps/details?id=com.greenzonetech.baul_song  #baulsong";

        ClipboardManager clipboard = (ClipboardManager) hason.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList(hason.getString(R.string.copyandshare_bntext)),
                Host.texts(ShadowToast.getLatestToast().getView()));

        Intent chooser = shadowOf(hason).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
