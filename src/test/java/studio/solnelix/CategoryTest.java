/*
 * Exercises the chapters screens, CategoryActivity lists built from the category table. Each case
 * begins with the top list already open, and rows, header and tap read and drive a screen as a
 * user would. The cases cover sort order, which screen a leaf opens, the copy-and-share path for
 * leaves without a collection, scrolling a long list, and keeping the right list after recreation
 * or a turn of the device.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Category;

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
        // A leaf without a collection starts an implicit chooser intent, which has no component,
        // so tap returns null there instead of building an activity for it.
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

        // The top list stays usable after the child list is closed: the next tap goes to it again.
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
        // The title, one space, the app's store link, two spaces, then the tag: the same string
        // must reach both the clipboard and the share intent.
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

    @Test
    public void aListLongerThanTheScreenScrollsToItsEndAndBackAndItsRowsStillOpen() throws Exception {
        // Thirty extra top-level rows with weights 10 to 39 sort after the four synced ones,
        // making 34 rows, and the last, Extra 29 with id 1029, gets one child so that it opens
        // another list.
        for (long i = 0; i < 30; i++)
            save(1000 + i, 0, "Extra " + i, 10 + i);
        save(2000, 1029, "Last child", 0);
        // A new list is built from the top list's intent so it reads the rows saved above; the top
        // list was filled before they existed.
        CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class, top.getIntent()).setup().get();
        ListView rows = list.findViewById(R.id.song_list);
        assertEquals(34, rows.getCount());

        scroll(rows, 40);
        assertTrue(rows(list).contains("Extra 29"));
        Activity last = tap(list, "Extra 29");
        assertEquals("Extra 29", header(last));
        assertEquals(Arrays.asList("Last child"), rows(last));
        last.finish();

        scroll(rows, -40);
        // Tapping after scrolling back checks that reused row views still open the row they now
        // show.
        assertEquals("Lalon Geeti", header(tap(list, "Lalon Geeti")));
    }

    /**
     * Saves a category row directly through DatabaseHelper, with only id, parent, title and sort
     * weight set.
     */
    private static void save(long id, long parentId, String title, long sortWeight) {
        Category category = new Category();
        category.id = id;
        category.parentId = parentId;
        category.title = title;
        category.sortWeight = sortWeight;
        DatabaseHelper.getInstance(Host.app()).saveCategory(category);
    }

    /** Flicks the list in steps of {@code step} pixels until it reaches an end. */
    private static void scroll(ListView rows, int step) {
        // At most 200 steps, so a list that stops moving ends the loop instead of hanging; which
        // end counts as reached depends on the sign of step.
        for (int i = 0; i < 200 && (step > 0 ? rows.getLastVisiblePosition() < rows.getCount() - 1 : rows.getFirstVisiblePosition() > 0); i++) {
            rows.scrollListBy(step);
            Host.idle();
        }
    }

    @Test
    public void aListCreatedAgainAfterItsChildOpenedStillShowsItsOwnHeaderAndRows() throws Exception {
        List<String> topRows = rows(top);
        tap(top, "Lalon Geeti").finish();
        // Rebuilt from the top list's own intent after a child list had been open: a header or
        // rows left over from the child would show up here.
        CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class, top.getIntent()).setup().get();
        assertEquals("Chapters", header(again));
        assertEquals(topRows, rows(again));
    }

    @Test
    public void turningTheDeviceKeepsAChildListsHeaderAndRows() throws Exception {
        Host.tapRow(top, "Lalon Geeti");
        // The child list is built from the intent the tap started, through a controller so it can
        // later take a configuration change.
        ActivityController<CategoryActivity> lalon = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(top).getNextStartedActivity()).setup();
        tap(lalon.get(), "Khachar Bhitor Ochin Pakhi").finish();

        // +land adds the landscape qualifier to the current ones, and configurationChange applies
        // it to the child list.
        RuntimeEnvironment.setQualifiers("+land");
        lalon.configurationChange();
        Host.idle();
        assertEquals("Lalon Geeti", header(lalon.get()));
        assertEquals(Arrays.asList("Khachar Bhitor Ochin Pakhi", "Lalon Video"), rows(lalon.get()));
    }
}
