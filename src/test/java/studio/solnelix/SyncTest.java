/*
 * Robolectric tests of the app's first start. Each test gets a fresh process and backend in setUp,
 * launches MainActivity, runs the queued services, and then checks the preferences, the database's
 * top-level categories and the requests the backend recorded. The first test expects the asset's
 * content merged with newer server content, settings and promos. The second sets http.proxyPort to
 * 1 for the launch so that the sync cannot reach the backend, and expects the app to still start
 * on the asset's content alone.
 */
package studio.solnelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.db.model.Category;
import studio.solnelix.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        backend = Host.backend();
    }

    /**
     * Gives the titles of the categories whose parent is 0, in the order getCategoriesByParent
     * returns them; the tests compare the list's toString, so both order and membership are
     * checked.
     */
    private static List<String> topLevelTitles() {
        List<String> titles = new ArrayList<String>();
        for (Category category : DatabaseHelper.getInstance(Host.app()).getCategoriesByParent(0))
            titles.add(category.title);
        return titles;
    }

    @Test
    public void firstStartImportsTheAssetThenSyncsWithTheServer() throws Exception {
        MainActivity activity = Host.launch(true).get();
        Host.runServices();

        // the status broadcasts showed, then hid, the progress dialog
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertTrue(shown.get(0) instanceof ProgressDialog);
        assertFalse(shown.get(0).isShowing());
        PrefsManager prefs = PrefsManager.getInstance(Host.app());
        assertTrue(prefs.getBoolean("SYNC_DONE"));
        // the first-run report, then content newer than the asset's date, sort order, votes
        Map<String, String> install = backend.records("new_install").get(0);
        assertEquals("com.greenzonetech.baul_song", install.get("package_name"));
        assertTrue(prefs.getBoolean("FIRST_RUN"));
        // The request carries the asset's date, and the stored update date is the server's later
        // one; the two values differ, which shows the reply was saved.
        assertEquals("2017-01-01 00:00:00", backend.records("get_app_data").get(0).get("app_data_date_time"));
        assertEquals("2018-06-01 12:00:00", prefs.getString("app_update_date_time"));
        // This is read from the default shared preferences, not from PrefsManager; the default of
        // -1 makes a missing key fail instead of matching.
        assertEquals(3L, PreferenceManager.getDefaultSharedPreferences(Host.app()).getLong("new_content_count", -1));
        // New Songs joins the asset's three categories, and About Baul moves to the front (compare
        // the offline order in the next test), so the server's sort order was applied.
        assertEquals("[About Baul, Hason Raja, Lalon Geeti, New Songs]", topLevelTitles().toString());
        assertEquals(10L, (long) DatabaseHelper.getInstance(Host.app()).getCollections(11).get(0).totalUpVote);
        // the settings are in the preferences and the promos in the menu's list
        assertEquals(2, prefs.getInt("CROSS_PROMO_COUNT"));
        assertEquals(" #baulsong", prefs.getString("GPLUS_TAG"));
        // One row per promo, matching the CROSS_PROMO_COUNT of 2 above.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.moreappsholder)).getAdapter().getItemCount());
    }

    @Test
    public void withTheServerDownTheAppStillStartsOnTheAssetsContent() throws Exception {
        // The old port is put back in finally, so a failing launch does not leave port 1 set for
        // later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            Host.launch(true);
            Host.runServices();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(PrefsManager.getInstance(Host.app()).getBoolean("SYNC_DONE"));
        // Only the asset's three categories, in the asset's own order.
        assertEquals("[Hason Raja, Lalon Geeti, About Baul]", topLevelTitles().toString());
    }
}
