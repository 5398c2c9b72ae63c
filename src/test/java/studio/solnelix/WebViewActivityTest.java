/*
 * Robolectric tests of WebViewActivity, the page opened from a collection row. setUp starts a
 * fresh process, opens the chapters screen and taps Lalon Geeti, and each test then opens the
 * Khachar Bhitor Ochin Pakhi page. The helpers find the page's WebView and its client through
 * Robolectric's shadows, and they work out the cache file for a media URL with the same
 * UrlCacheKeys and hidden subdirectory the page is expected to use. They also read the bytes
 * served for a URL. The tests cover HTML built from cached or remote media, downloads on load, the
 * offline alert, link routing, and saving and restoring the scroll position.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Collection;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;
import studio.solnelix.utils.UrlCacheKeys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * These are the media URLs the page's content refers to; their last path segments name the
     * files under stubs/server/files that the tests serve and compare.
     */
    static final String PNG = "http://backend.example/files/baul.png", MP3 = "http://backend.example/files/tune.mp3";
    private Activity lalon;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        Activity top = Host.openChapters();
        Host.tapRow(top, "Lalon Geeti");
        lalon = Host.next(top);
    }

    /** Taps "Khachar Bhitor Ochin Pakhi" (category 11, collection 101) and opens the page it starts. */
    private ActivityController<WebViewActivity> openPage() {
        Host.tapRow(lalon, "Khachar Bhitor Ochin Pakhi");
        // The intent that the row tap started goes to buildActivity, and setup carries the page to
        // resumed; idle then lets posted work finish before anything is checked.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(lalon).getNextStartedActivity()).setup();
        Host.idle();
        return page;
    }

    /**
     * The directory comes from generateKeepingScheme of the package name with a leading dot, and
     * the file name from generate(url, ext). Tests write here to fake a cached file and check here
     * for downloads.
     */
    private static File cached(String url, String ext) {
        UrlCacheKeys keys = new UrlCacheKeys();
        return new File(PromoHelper.getHiddenSubdirectory("." + keys.generateKeepingScheme(Host.app().getPackageName())), keys.generate(url, ext));
    }

    private static byte[] served(String url) throws Exception {
        // The bytes are found by the URL's last path segment; for example, PNG gives
        // stubs/server/files/baul.png.
        return Files.readAllBytes(Paths.get("stubs/server/files", Uri.parse(url).getLastPathSegment()));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.mWebView);
    }

    private static WebViewClient client(Activity page) {
        return shadowOf(web(page)).getWebViewClient();
    }

    private static AlertDialog resourceAlert(Activity page) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest alert counts, and only while it is showing with the need_resource_txt
        // message; any other dialog, or none, gives null.
        return d != null && d.isShowing() && page.getString(R.string.need_resource_txt).equals(shadowOf(d).getMessage()) ? d : null;
    }

    /** Plays layout's and the engine's part: the view sits under the header and shows a page this tall. */
    private static void render(WebView view, int contentHeight) throws Exception {
        view.setTop(((ViewGroup) view.getParent()).getChildAt(0).getBottom()); // where layout puts it; Robolectric's WebView skips setFrame
        // The WebView's provider is swapped for a proxy: getContentHeight returns the given height
        // and every other call goes to the original provider, so scroll code sees a page of that
        // height.
        Object engine = ReflectionHelpers.getField(view, "mProvider");
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getName().equals("getContentHeight") ? contentHeight : m.invoke(engine, args)));
    }

    @Test
    public void pageShowsUnderItsTitleWithCachedMediaLocalAndLoadsHttpDescriptionAsUrl() throws Exception {
        // Only the PNG is cached beforehand, so the HTML must point at the local file for it and
        // keep the remote MP3 URL.
        File png = cached(PNG, ".png");
        Files.write(png.toPath(), served(PNG));
        WebViewActivity page = openPage().get();

        assertEquals("Khachar Bhitor Ochin Pakhi", ((TextView) page.findViewById(R.id.currentqtv)).getText().toString());
        String html = shadowOf(web(page)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Khachar bhitor ochin pakhi kemne ashe jay."));
        assertTrue(html, html.contains("<img src=\"" + Uri.fromFile(png) + "\"/>"));
        assertFalse(html, html.contains(PNG));
        assertTrue(html, html.contains("<source src=\"" + MP3 + "\"/>"));
        // Online, the uncached MP3 raises no alert; the offline test below shows when it does.
        assertNull(resourceAlert(page));

        // An http URL stored as the description makes the next opening load that URL rather than
        // HTML data.
        Collection row = DatabaseHelper.getInstance(page).getCollections(11).get(0);
        row.description = "http://backend.example/files/page.html";
        DatabaseHelper.getInstance(page).saveCollection(row);
        assertEquals(row.description, shadowOf(web(openPage().get())).getLastLoadedUrl());
    }

    @Test
    public void missingMediaIsDownloadedIntoTheCacheWhenTheWebViewLoadsIt() throws Exception {
        WebViewActivity page = openPage().get();
        assertFalse(cached(MP3, ".mp3").exists() || cached(PNG, ".png").exists());
        // These calls feed the client as if the WebView had requested the resources; the downloads
        // finish on other threads, so waitFor waits until each file exists.
        client(page).onLoadResource(web(page), MP3);
        client(page).onLoadResource(web(page), PNG);
        for (String[] media : new String[][]{{MP3, ".mp3"}, {PNG, ".png"}}) {
            File file = cached(media[0], media[1]);
            assertTrue(media[0], Host.waitFor(file::exists));
            assertArrayEquals(served(media[0]), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void offlineWithMissingMediaOffersWifiSettingsAndNotOnceCached() throws Exception {
        // Offline with nothing cached, the HTML keeps the remote PNG URL and the need-resource
        // alert shows.
        Host.offline();
        WebViewActivity page = openPage().get();
        assertTrue(shadowOf(web(page)).getLastLoadDataWithBaseURL().data.contains(PNG));
        AlertDialog alert = resourceAlert(page);
        assertNotNull(alert);
        // The positive button must start Wi-Fi settings and dismiss the alert.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertFalse(alert.isShowing());

        // Once both media files are cached, opening again shows no alert even while still offline.
        Files.write(cached(PNG, ".png").toPath(), served(PNG));
        Files.write(cached(MP3, ".mp3").toPath(), served(MP3));
        assertNull(resourceAlert(openPage().get()));
    }

    @Test
    public void linkTapsGoToStoreBrowserAndDialer() throws Exception {
        WebViewActivity page = openPage().get();
        for (String[] link : new String[][]{{"https://play.google.com/store/apps/details?id=com.greenzonetech.baul_song", Intent.ACTION_VIEW},
                {"http://backend.example/about", Intent.ACTION_VIEW}, {"tel:0123456789", Intent.ACTION_DIAL}}) {
            // A WebResourceRequest proxy that answers getUrl with the link; every other call
            // returns null.
            WebResourceRequest tap = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(link[0]) : null);
            assertTrue(client(page).shouldOverrideUrlLoading(web(page), tap));
            Intent sent = shadowOf(page).getNextStartedActivity();
            // Action and data are joined into one string so a failure shows both; for example,
            // tel:0123456789 must start ACTION_DIAL with that data.
            assertEquals(link[1] + " " + link[0], sent.getAction() + " " + sent.getDataString());
        }
        shadowOf(page).clearNextStartedActivities();
        shadowOf(Host.app()).checkActivities(true); // no app handles the next link's scheme
        // The String overload is used here; the link is still reported as handled though nothing
        // is started.
        assertTrue(client(page).shouldOverrideUrlLoading(web(page), "whatsapp://send?text=hi"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPageStartedWithNoCategoryStoredStillShowsAndCloses() throws Exception {
        Host.tapRow(lalon, "Khachar Bhitor Ochin Pakhi");
        // The stored category is cleared between the tap and the start, so the page must cope with
        // no selection through create and destroy.
        PrefsManager.getInstance(lalon).setSelectedCategory(null);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(lalon).getNextStartedActivity()).setup();
        assertTrue(shadowOf(web(page.get())).getLastLoadDataWithBaseURL().data.contains("Khachar bhitor ochin pakhi"));
        page.pause().stop().destroy();
    }

    @Test
    public void leavingSavesReadingPositionPerCategoryAndNextVisitRestoresIt() throws Exception {
        ActivityController<WebViewActivity> first = openPage();
        render(web(first.get()), 2000);
        web(first.get()).scrollTo(0, 500);
        first.pause().stop().destroy();
        // The position is saved under category 11's id with a _progress suffix in the default
        // preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.app()).contains("11_progress"));

        WebView again = web(openPage().get());
        // The content is 2000 tall on both visits, so the saved ratio maps back to about the same
        // scroll position.
        render(again, 2000);
        // Restoring follows onPageFinished, and idling the main looper for 300 ms lets any delayed
        // restore run.
        shadowOf(again).getWebViewClient().onPageFinished(again, "about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the app restores (contentHeight - top) * ratio + top: within the header's height of the spot left
        assertTrue(again.getScrollY() > 0 && Math.abs(again.getScrollY() - 500) <= again.getTop());
    }
}
