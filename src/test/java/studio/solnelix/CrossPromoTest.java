/*
 * Checks the menu's cross-promo list, the moreappsholder RecyclerView: where its items come from
 * (the synced settings, or the asset when offline with none), that installed apps are left out,
 * that taps open the item's link, and that other adapters leave it alone. Each case launches the
 * menu, usually runs the services, then reads the list's texts and icons.
 */
package studio.solnelix;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.PromoItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    private MainActivity main;
    private RecyclerView promos;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
    }

    private void launch() {
        main = Host.launch(true).get();
        promos = main.findViewById(R.id.moreappsholder);
    }

    /** Waits until every promo icon in the menu's list shows an image. */
    private boolean iconsShown() throws InterruptedException {
        // An empty list does not count as shown, so the wait lasts until the tiles exist and each
        // has its icon drawable.
        return Host.waitFor(() -> {
            for (int i = 0; i < promos.getChildCount(); i++)
                if (((ImageView) promos.getChildAt(i).findViewById(R.id.app_icon)).getDrawable() == null)
                    return false;
            return promos.getChildCount() > 0;
        });
    }

    /** Taps the first promo of the menu's list; returns the link it opened. */
    private String tapFirstPromo() {
        promos.getChildAt(0).findViewById(R.id.app_name).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void settingsPromosLeaveOutInstalledAppsAndOpenTheirLinks() throws Exception {
        // The installed package is the one in the first promo's link, so that promo must be left
        // out of the list.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.greenzonetech.bangla_kobita";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(Host.app().getPackageManager()).installPackage(installed);
        launch();
        assertEquals(View.INVISIBLE, promos.getVisibility()); // online, nothing in the settings yet: no promos
        Host.runServices();
        // After the sync, only the remaining promo is shown, its name and then its label.
        assertEquals(View.VISIBLE, promos.getVisibility());
        assertEquals(Arrays.asList("Rabindra Sangeet", "Open"), Host.texts(promos));
        assertTrue(iconsShown());
        assertEquals("http://www.example.com/rabindra", tapFirstPromo());
    }

    @Test
    public void anotherPromoListsListenerLeavesTheMenusTapsAloneAndRowsBindWithoutAProgressBar() throws Exception {
        launch();
        Host.runServices();
        // A second adapter over the same items gets a listener that fails the test; the menu's tap
        // still opening its link shows each adapter keeps its own listener.
        new PromoAdapter(ActivityTracker.promoItems, main).setOnItemClickListener((v, p) -> fail("another list's listener"));
        assertEquals("market://details?id=com.greenzonetech.bangla_kobita", tapFirstPromo());

        PromoItem withIcon = ActivityTracker.promoItems.get(0);
        // The second item has an empty icon URI, so both the image path and the no-icon path are
        // bound; the test passes when neither bind throws.
        AppListAdapter rows = new AppListAdapter(Arrays.asList(withIcon, new PromoItem("B", "", "market://details?id=b", "", "", "")),
                main, R.layout.list_item); // a row layout without the progress bar
        rows.onBindViewHolder(rows.onCreateViewHolder(promos, 0), 0);
        rows.onBindViewHolder(rows.onCreateViewHolder(promos, 0), 1);
    }

    @Test
    public void offlineWithoutSettingsPromosComeFromTheAsset() throws Exception {
        Host.offline();
        launch();
        Host.runServices();
        // From the asset both items show Install, while the settings in the first case give Open.
        assertEquals(Arrays.asList("Bangla Kobita", "Install", "Rabindra Sangeet", "Install"), Host.texts(promos));
        assertTrue(iconsShown());
        assertEquals("market://details?id=com.greenzonetech.bangla_kobita", tapFirstPromo());
    }
}
