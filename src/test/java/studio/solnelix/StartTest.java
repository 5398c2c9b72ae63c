/*
 * Checks what a cold start does: the menu and its fragment come up, the first sync is requested
 * and a daily repeating alarm is set. Other tests follow the menu fragment through pause, resume
 * and destroy, and cover a refused permission and a start after a finished sync. The last one
 * inflates every layout in the app.
 */
package studio.solnelix;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import studio.solnelix.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.backend();
    }

    @Test
    public void launcherShowsTheMenuStartsTheFirstSyncAndSchedulesTheDailyAlarm() {
        MainActivity activity = Host.launch(true).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuHolder).getVisibility());
        assertTrue(activity.templateFragment.content.isResumed());
        // peek leaves the request queued, unlike the consuming calls used elsewhere.
        Intent sync = shadowOf(Host.app()).peekNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertFalse(sync.hasExtra("SYNC_BACKGROUND"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheMenuFragmentsAndARestartReschedulesOneAlarm() throws Exception {
        ActivityController<MainActivity> controller = Host.launch(true);
        MenuFragment2 menu = controller.get().templateFragment.content;

        controller.pause();
        assertFalse(menu.isResumed());
        // Pausing saves the menu fragment's state in the application under MenuFragment.TAG.
        assertNotNull(((GlobalApplication) Host.app()).getFragmentState(MenuFragment.TAG));
        controller.resume();
        assertTrue(menu.isResumed());
        controller.pause().stop().destroy();
        // After destroy the fragment is detached from any activity.
        assertNull(menu.getActivity());

        MainActivity again = Host.launch(true).get();
        Host.runServices();
        Host.click(again.getWindow().getDecorView(), R.id.chapterbtn);
        // A relaunch in the same process still reaches four top categories after its sync.
        assertEquals(4, ((android.widget.ListView) Host.next(again).findViewById(R.id.song_list)).getCount());
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        // The second start leaves one alarm, not two, so scheduling again replaces the earlier
        // one.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aRefusedStoragePermissionClosesTheApp() {
        assertTrue(Host.launch(false).get().isFinishing());
    }

    @Test
    public void onceSyncedTheStartRunsTheBackgroundSync() {
        PrefsManager.getInstance(Host.app()).setBoolean("SYNC_DONE", true);
        Host.launch(true);
        // Once SYNC_DONE is set, the start asks for a background sync instead of a first sync.
        assertTrue(shadowOf(Host.app()).peekNextStartedService().getBooleanExtra("SYNC_BACKGROUND", false));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity activity = Host.launch(true).get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Field layout : R.layout.class.getFields())
            assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), new FrameLayout(activity), false));
    }
}
