/*
 * Drives what back on the menu does, which depends on the cross promos available: two bring up a
 * dialog with the promo list, one a single-promo dialog, none or offline a plain exit dialog with
 * a rating row. back, in and tap open the dialog, find its views and press them, and each tap
 * checks that the dialog closed and returns the intent it started.
 */
package studio.solnelix;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        // Registers a store activity that accepts market views, so market links resolve to a
        // component and the test can check which package they go to.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(store, market);
    }

    private void start() {
        a = Host.launch(true).get();
        // Clears what the launch started, so getNextStartedActivity later returns only what a tap
        // opened.
        shadowOf(a).clearNextStartedActivities();
    }

    private Dialog back() {
        a.onBackPressed();
        Host.idle();
        assertTrue(Host.dialog().isShowing());
        return Host.dialog();
    }

    private View in(Dialog d, int id) {
        return d.getWindow().getDecorView().findViewById(id);
    }

    private Intent tap(View v) {
        v.performClick();
        Host.idle();
        assertFalse(Host.dialog().isShowing());
        // Returns null when the tap started nothing, as with cancel.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void twoPromosShowThePromoList() throws Exception {
        start();
        Host.runServices();
        ListView list = (ListView) in(back(), R.id.promo_list);
        assertEquals(2, list.getAdapter().getCount());
        Intent store = tap(list.getChildAt(0).findViewById(R.id.app_name));
        assertEquals("market://details?id=com.greenzonetech.bangla_kobita", store.getDataString());
        // The market link resolves to the store activity registered in setUp.
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        list = (ListView) in(back(), R.id.promo_list);
        assertEquals("http://www.example.com/rabindra", tap(list.getChildAt(1).findViewById(R.id.description)).getDataString());
        // Opening a promo only closes the dialog; the menu finishes only when exit is tapped.
        assertFalse(a.isFinishing());
        tap(in(back(), R.id.btn_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void onePromoShowsTheSinglePromoDialog() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.greenzonetech.bangla_kobita";
        // With the first promo's package installed, one promo is left, which brings up the
        // single-promo dialog.
        shadowOf(Host.app().getPackageManager()).installPackage(installed);
        start();
        Host.runServices();
        Dialog d = back();
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("Rabindra Sangeet"));
        assertNull(in(d, R.id.promo_list));
        assertEquals("http://www.example.com/rabindra", tap(in(d, R.id.promote_layout)).getDataString());
        tap(in(back(), R.id.btn_cancel));
        tap(in(back(), R.id.btn_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineOrWithoutPromosShowsTheExitDialog() throws Exception {
        start(); // online, settings not fetched yet: no promos
        Dialog d = back();
        assertNull(in(d, R.id.promo_list));
        // Online without promos, the rating row opens the app's own store page.
        assertEquals("market://details?id=com.greenzonetech.baul_song", tap(in(d, R.id.rate_layout)).getDataString());
        Host.runServices();
        Host.offline();
        d = back();
        // Offline, the rating row is hidden, and cancel neither starts anything nor finishes the
        // menu.
        assertEquals(View.GONE, in(d, R.id.rate_layout).getVisibility());
        assertNull(tap(in(d, R.id.btn_cancel)));
        assertFalse(a.isFinishing());
        tap(in(back(), R.id.btn_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsTheMenuAndBackStillBringsUpTheExitFlow() throws Exception {
        ActivityController<MainActivity> controller = Host.launch(true);
        Host.runServices();
        a = controller.get();
        java.util.List<String> menu = Host.texts(a.getWindow().getDecorView());

        RuntimeEnvironment.setQualifiers("+land");
        // The landscape change may replace the activity, so controller.get is read again; the
        // menu's texts must be unchanged and back must still find both promos.
        controller.configurationChange();
        Host.idle();
        a = controller.get();
        assertEquals(menu, Host.texts(a.getWindow().getDecorView()));
        assertEquals(2, ((ListView) in(back(), R.id.promo_list)).getAdapter().getCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aMenuCreatedAgainReloadsItsPromosAfterTheSyncAndBackStillBringsUpTheExitFlow() throws Exception {
        ActivityController<MainActivity> controller = Host.launch(true);
        // Recreated before the sync, so the new menu must pick up the promos that the sync brings
        // afterwards.
        controller.recreate();
        Host.idle();
        a = controller.get();
        Host.runServices();
        assertTrue(Host.texts(a.findViewById(R.id.moreappsholder)).contains("Rabindra Sangeet"));
        assertEquals(2, ((ListView) in(back(), R.id.promo_list)).getAdapter().getCount());
        assertFalse(a.isFinishing());
    }
}
