/*
 * Checks the prompt that appears after the categories are opened a set number of times in a
 * session. It is first a star rating, then a phone and email form once a rating is given, and
 * nothing once both are done. A session is simulated by destroying the main activity and launching
 * again, optionally in a new process. The count comes from server settings stored by the first
 * sync.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.greenzonetech.baul_song.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

import studio.solnelix.utils.PrefsManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionPromptTest {
    ActivityController<MainActivity> main;
    Activity screen;
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        backend = Host.backend();
        newSession(false);
        Host.runServices(); // first sync stores the server's settings (GLOBAL_EVENT_COUNT 3)
    }

    /** The user leaves the app and starts it again, in the same process or in a new one. */
    private void newSession(boolean newProcess) throws Exception {
        if (main != null) {
            main.get().finish();
            // The old activity is finished and taken through pause, stop and destroy, so only one
            // main screen is live.
            main.pause().stop().destroy();
        }
        if (newProcess)
            Host.newProcess();
        main = Host.launch(true);
    }

    /** Opens the categories from the menu; returns the prompt it brought up, or null. */
    private Dialog openCategories() throws Exception {
        // Counting shown dialogs before the tap tells a new prompt apart from an old dialog that
        // Host.dialog would still return.
        int shown = ShadowDialog.getShownDialogs().size();
        Host.click(main.get().getWindow().getDecorView(), R.id.chapterbtn);
        screen = Host.next(main.get());
        return ShadowDialog.getShownDialogs().size() > shown ? Host.dialog() : null;
    }

    /** Opens the categories as often as GLOBAL_EVENT_COUNT allows without a prompt, then once more. */
    private Dialog prompt() throws Exception {
        // With GLOBAL_EVENT_COUNT 3, opens one to three show nothing and the fourth brings up the
        // prompt.
        for (int i = 0; i < 3; i++)
            assertNull(openCategories());
        return openCategories();
    }

    private void rate(Dialog d, float stars) {
        ((RatingBar) d.findViewById(R.id.mRating_bar)).setRating(stars);
        // Cleared so that the next started activity, if any, is the one caused by rating.
        shadowOf(screen).clearNextStartedActivities();
        Host.click(d.getWindow().getDecorView(), R.id.btn_exit);
    }

    private String submit(Dialog d, String phone, String email) {
        ((EditText) d.findViewById(R.id.mUserphone)).setText(phone);
        ((EditText) d.findViewById(R.id.mUseremail)).setText(email);
        Host.click(d.getWindow().getDecorView(), R.id.submitnow_btn);
        // The message is read from the toast's custom view, not its plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.song_title)).getText().toString();
    }

    @Test
    public void rateThenSubscribeOnceASession() throws Exception {
        newSession(false);
        Dialog d = prompt();
        rate(d, 5);
        assertTrue(PrefsManager.getInstance(screen).getBoolean("USER_RATE_GIVEN"));
        // Five stars opens this app's store page.
        assertEquals("market://details?id=com.greenzonetech.baul_song", shadowOf(screen).getNextStartedActivity().getDataString());
        assertNull(openCategories());

        newSession(false);
        d = prompt();
        // After a rating, the next session's prompt is the contact form.
        assertNotNull(d.findViewById(R.id.mUseremail));
        assertEquals("Please enter a valid phone number.", submit(d, "12345", "a@example.com"));
        assertEquals("Please enter a valid email address.", submit(d, "+8801712345678", "a@example"));
        // Invalid input only shows a toast and keeps the form open.
        assertTrue(d.isShowing());
        submit(d, "+8801712345678", "a@example.com");
        assertFalse(d.isShowing());
        // The submission is sent in the background, so the flag is polled until it is saved.
        assertTrue(Host.waitFor(() -> PrefsManager.getInstance(screen).getBoolean("USER_DATA_GIVEN")));
        Map<String, String> sent = backend.records("content_from_user").get(0);
        assertEquals("+8801712345678", sent.get("phone_no"));
        assertEquals("a@example.com", sent.get("email"));

        newSession(false);
        // With both rating and contact data given, four opens bring no prompt.
        assertNull(prompt());
    }

    @Test
    public void lowRatingOnlyThanksAndOfflineDefersThePrompt() throws Exception {
        newSession(true);
        rate(prompt(), 3);
        // Three stars only shows thanks and records no rating.
        assertEquals("Thanks for rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(PrefsManager.getInstance(screen).getBoolean("USER_RATE_GIVEN"));
        assertNull(openCategories()); // not again this session

        newSession(true);
        Host.offline();
        assertNull(prompt());
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Back online, the very next open shows the rating prompt, so the prompt missed while
        // offline was deferred, not dropped.
        assertNotNull(openCategories().findViewById(R.id.mRating_bar));
    }
}
