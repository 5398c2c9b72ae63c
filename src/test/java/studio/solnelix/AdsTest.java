/*
 * Drives the ad rotation and the ad slots through the real screens under Robolectric: each case
 * starts a fresh process and backend, launches the menu at a chosen screen size, optionally runs
 * the sync services, then reads ActivityTracker or the views in the adHolder layouts. slot
 * relaunches once per height so the menu's free space decides the banner size, while adSlot and
 * tapPromo inspect the promo list that the other screens show when offline.
 */
package studio.solnelix;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import studio.solnelix.utils.ActivityTracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        // adCounter is a static field that outlives each launch, so without this copy the counts
        // in the first case would depend on the cases run before it.
        ActivityTracker.adCounter = ActivityTracker.initialAdCounter; // a new process starts the rotation afresh
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    private MainActivity launch(String qualifiers, boolean sync) throws Exception {
        RuntimeEnvironment.setQualifiers(qualifiers);
        main = Host.launch(true).get();
        if (sync)
            Host.runServices();
        return main;
    }

    /** The menu's ad slot as seen: its height, then each view in it with the size it asks for. */
    private String slot(int freeDp, int menuDp) throws Exception {
        // The screen height is the menu's height plus freeDp, so freeDp is exactly the room left
        // for the slot; xhdpi fixes the density at 2, so a 250dp slot is 500 pixels.
        launch("w360dp-h" + (menuDp + freeDp) + "dp-xhdpi", false);
        float dp = main.getResources().getDisplayMetrics().density;
        LinearLayout holder = main.findViewById(R.id.adHolder);
        StringBuilder s = new StringBuilder(Math.round(holder.getHeight() / dp) + "dp");
        for (int i = 0; i < holder.getChildCount(); i++) {
            View c = holder.getChildAt(i);
            if (c instanceof ImageView)
                s.append(shadowOf(((ImageView) c).getDrawable()).getCreatedFromResId() == R.mipmap.ic_launcher ? " launcher icon" : " image");
            else if (c.findViewById(R.id.native_ad_media) != null)
                s.append(" native ad");
            else {
                // A banner gets no size from its parent here, so it is measured unconstrained to
                // read the size it asks for; the fan banner in menuAdSlotFollowsFreeHeight reports
                // a width of 0 this way.
                c.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                s.append(" " + c.getClass().getName() + " " + Math.round(c.getMeasuredWidth() / dp) + "x" + Math.round(c.getMeasuredHeight() / dp));
            }
        }
        return s.toString();
    }

    @Test
    public void interstitialShownOnEveryThirdInitAdsAndRotationRestarts() throws Exception {
        launch("w360dp-h800dp", true); // initAds call 1
        // status 200: each shown interstitial counts adCounter down; no banners, which count it too
        prefs().edit().putInt("KEY_PUB_STATUS", 200).putString("DEFAULT_BANNER", "none").commit();
        List<Integer> counters = new ArrayList<Integer>();
        Activity category = null;
        // Even steps open the chapters screen from the menu and odd steps go back to it, so
        // counters gets one value per initAds call.
        for (int step = 0; step < 14; step++) { // calls 2..15: open the chapters screen, go back, ...
            if (category == null) {
                Host.click(main.getWindow().getDecorView(), R.id.chapterbtn);
                category = Host.next(main);
            } else {
                category.onBackPressed();
                Host.idle();
                category = null;
            }
            counters.add(ActivityTracker.adCounter);
        }
        // shown on calls 3, 6, 9, 12, 15; each drops adCounter by one, the one after -1 restarts it at 3
        assertEquals(Arrays.asList(3, 2, 2, 2, 1, 1, 1, 0, 0, 0, -1, -1, -1, 2), counters);
    }

    @Test
    public void menuAdSlotFollowsFreeHeight() throws Exception {
        // A tall screen first, so the whole menu fits and its measured height can be subtracted
        // out of each later screen size.
        launch("w360dp-h1400dp-xhdpi", true);
        int menuDp = Math.round(main.findViewById(R.id.menuHolder).getHeight() / main.getResources().getDisplayMetrics().density);
        String admob = com.google.android.gms.ads.AdView.class.getName();
        // The thresholds read from these pairs: 250dp free gives the 300x250 banner, 100 to 249
        // give 320x100, and below 100 the 320x50 one, and the slot takes the banner's height.
        assertEquals("250dp " + admob + " 300x250", slot(250, menuDp));
        assertEquals("100dp " + admob + " 320x100", slot(249, menuDp));
        assertEquals("100dp " + admob + " 320x100", slot(100, menuDp));
        assertEquals("50dp " + admob + " 320x50", slot(99, menuDp));
        // With DEFAULT_BANNER set to fan, the large slot gets a native ad and the small one the
        // fan banner; offline, every size falls back to the launcher icon at the slot's height.
        prefs().edit().putString("DEFAULT_BANNER", "fan").commit();
        assertEquals("250dp native ad", slot(250, menuDp));
        assertEquals("50dp " + com.facebook.ads.AdView.class.getName() + " 0x50", slot(99, menuDp));
        Host.offline();
        assertEquals("250dp launcher icon", slot(250, menuDp));
        assertEquals("100dp launcher icon", slot(100, menuDp));
        assertEquals("50dp launcher icon", slot(99, menuDp));
    }

    /** Opens a row of the chapters screen by its title, as a tap does. */
    private static Activity open(Activity category, String title) throws Exception {
        shadowOf((ListView) category.findViewById(R.id.song_list)).clickFirstItemContainingText(title);
        return Host.next(category);
    }

    /** The screen's ad slot: its one view's class, or the promo list's adapter, promo names and arrangement. */
    private static String adSlot(Activity screen) {
        LinearLayout holder = screen.findViewById(R.id.adHolder);
        RecyclerView list = holder.findViewById(R.id.moreappsholder);
        if (list == null)
            return holder.getChildCount() + " " + holder.getChildAt(0).getClass().getName();
        return list.getAdapter().getClass().getName() + " " + Host.texts(list)
                + (list.getChildAt(1).getX() > list.getChildAt(0).getX() ? " in a row" : " stacked");
    }

    /** Taps the first promo of the screen's promo list. */
    private static void tapPromo(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.adHolder).findViewById(R.id.moreappsholder);
        list.getChildAt(0).findViewById(R.id.app_name).performClick();
        Host.idle();
    }

    private static void assertNoInternetDialogOn(Activity screen) {
        assertTrue(Host.dialog().isShowing());
        // The dialog's context wraps the screen, so unwrapping it proves the dialog belongs to
        // this screen and not to the menu behind it.
        assertSame(screen, ((ContextWrapper) Host.dialog().getContext()).getBaseContext());
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(screen.getString(R.string.need_internet_forapp_txt)));
    }

    @Test
    public void screensShowBannerOnlineAndPromoListOffline() throws Exception {
        launch("w360dp-h800dp", true);
        String admob = "1 " + com.google.android.gms.ads.AdView.class.getName();
        Host.click(main.getWindow().getDecorView(), R.id.chapterbtn);
        Activity category = Host.next(main);
        assertEquals(admob, adSlot(category));
        assertEquals(admob, adSlot(open(category, "About Baul")));

        // Going offline and reopening the chapters screen makes both it and the page opened from
        // it show the promo list, whose taps bring up the no-internet dialog instead of opening a
        // link.
        Host.offline();
        Host.click(main.getWindow().getDecorView(), R.id.chapterbtn);
        category = Host.next(main);
        String promos = AppListAdapter.class.getName() + " [Bangla Kobita, Install, Rabindra Sangeet, Open] in a row";
        assertEquals(promos, adSlot(category));
        tapPromo(category);
        assertNoInternetDialogOn(category);
        Activity page = open(category, "About Baul");
        assertEquals(promos, adSlot(page));
        tapPromo(page);
        assertNoInternetDialogOn(page);

        // back online, the list still shown: a tap opens the promo's link
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the connectivity state changes; the page is not reopened, so the list built offline
        // stays and its tap now opens the link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tapPromo(page);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.greenzonetech.bangla_kobita", opened.getDataString());
    }
}
