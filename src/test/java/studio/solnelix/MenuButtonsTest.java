/*
 * Drives each main-menu button and its dialogs, checking the intents they start, the preferences
 * they set and the services they request. setUp registers a store activity that answers market
 * links, then launches the app with storage granted. It runs the first sync and forgets earlier
 * started activities, so each test sees only what its own taps start.
 */
package studio.solnelix;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import studio.solnelix.utils.PrefsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuButtonsTest {
    static final String SHARE_TEXT = "Listen to Baul songs: https://play.google.com/store/apps/details?id=com.greenzonetech.baul_song #baulsong";
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
        ShadowPackageManager pm = shadowOf(Host.app().getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Without an activity that filters ACTION_VIEW on the market scheme, market links would
        // not resolve to the store package the tests expect.
        pm.addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        pm.addIntentFilterForActivity(store, market);
        a = Host.launch(true).get();
        Host.runServices();
        shadowOf(a).clearNextStartedActivities();
    }

    private Intent tap(int id) {
        Host.click(a.getWindow().getDecorView(), id);
        // Consumes one started intent, or gives null if the tap started none.
        return shadowOf(a).getNextStartedActivity();
    }

    private Intent tapInDialog(int id) {
        Host.click(Host.dialog().getWindow().getDecorView(), id);
        // Every dialog button must close the dialog, whatever it starts.
        assertFalse(Host.dialog().isShowing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheShareTextOrTheApk() throws Exception {
        tap(R.id.sharebtn);
        // Sharing the app wraps a send intent in a chooser and also puts the same text on the
        // clipboard.
        Intent chooser = tapInDialog(R.id.shareAppBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHARE_TEXT, clip.getPrimaryClip().getItemAt(0).getText().toString());

        tap(R.id.sharebtn);
        send = tapInDialog(R.id.shareApkBtn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing the APK sends a file-scheme stream instead of text.
        assertEquals("file", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        Host.click(a.getWindow().getDecorView(), R.id.gplusbtn);
        // This button starts its intent for a result, so the intent is read from the for-result
        // queue, not the plain one.
        Intent plus = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, plus.getAction());
        assertEquals(SHARE_TEXT, plus.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeButtonsOpenThePlayStore() {
        Intent more = tap(R.id.morebtn);
        assertEquals("market://search?q=pub:Green+Zone+Tech", more.getDataString());
        assertEquals("com.android.vending", more.getComponent().getPackageName());

        assertFalse(PrefsManager.getInstance(a).getBoolean("RATE_US_CLICKED"));
        Intent rate = tap(R.id.rateusbtn);
        // The preference turns true only once the rate button is tapped.
        assertTrue(PrefsManager.getInstance(a).getBoolean("RATE_US_CLICKED"));
        assertEquals("market://details?id=com.greenzonetech.baul_song", rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
    }

    @Test
    public void likeUsOpensPageOrGroupOrNothing() {
        tap(R.id.likeusbtn);
        assertEquals("https://www.facebook.com/placeholder-fb-page", tapInDialog(R.id.openfbpage).getDataString());
        tap(R.id.likeusbtn);
        assertEquals("https://www.facebook.com/groups/placeholder-fb-group", tapInDialog(R.id.openfbgroup).getDataString());
        tap(R.id.likeusbtn);
        // Cancel closes the dialog without starting anything.
        assertNull(tapInDialog(R.id.cancelfb));
    }

    @Test
    public void likeUsOpensTheFacebookAppWhenInstalled() {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.versionCode = 3002850;
        shadowOf(a.getPackageManager()).installPackage(fb);
        tap(R.id.likeusbtn);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/placeholder-fb-page", tapInDialog(R.id.openfbpage).getDataString());
        // Installing the same package again with a lower version code replaces the first. The page
        // and group buttons then each give the app link form the test expects for that version.
        fb.versionCode = 3002849;
        shadowOf(a.getPackageManager()).installPackage(fb);
        tap(R.id.likeusbtn);
        assertEquals("fb://group/placeholder-fb-group", tapInDialog(R.id.openfbgroup).getDataString());
    }

    @Test
    public void newContentSyncsOnlyOnline() {
        tap(R.id.newcontentbtn);
        // setUp already ran the first sync's request, so this queued sync comes from the tap.
        assertEquals(SyncService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        Host.offline();
        tap(R.id.newcontentbtn);
        // Offline, the tap queues nothing.
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }

    @Test
    public void promoListItemOpensItsLink() {
        RecyclerView list = a.findViewById(R.id.moreappsholder);
        // The row at adapter position 1 must already be bound for findViewHolderForAdapterPosition
        // to return it; the click goes to the name view inside it.
        Host.click(list.findViewHolderForAdapterPosition(1).itemView, R.id.app_name);
        assertEquals("http://www.example.com/rabindra", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
