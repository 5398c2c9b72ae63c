/*
 * Plays Android's process, launcher, service runner, permission dialog and network so the tests
 * can drive the app end to end under Robolectric. A test calls newProcess to drop the app's static
 * state, then backend to start the shared local server, then launch or openChapters. Robolectric
 * only queues what a screen starts, so runServices and next must be called to carry the work
 * forward. Calling idle after each action lets posted main-thread work finish. The server and its
 * proxy settings are static and shared by every test in the JVM.
 */
package studio.solnelix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.AppBackendClient;
import studio.solnelix.utils.PrefsManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays, under Robolectric, the parts that Android and the user play around the app: a new
 * process, the launcher, started services and activities, permission answers, the network.
 */
public final class Host {
    private static BackendServer backend;

    /** The replacement backend, started once, with the JVM's proxy pointed at it. */
    public static BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            // These system properties send Java's plain HTTP connections through the local server,
            // so the app's requests reach it without changing its URLs.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Clears what a new process would not have: the app's singletons and shared lists, and the server's records. */
    public static void newProcess() throws Exception {
        if (backend != null)
            backend.clearRecords();
        // Nulling a singleton field makes the next getInstance build a fresh object, as a
        // restarted process would.
        clear(PrefsManager.class, "instance");
        // The database singleton stays in its field; only its connection is closed.
        DatabaseHelper database = (DatabaseHelper) field(DatabaseHelper.class, "instance").get(null);
        if (database != null)
            database.closeDatabase();
        clear(AppBackendClient.class, "instance");
        ((List<?>) field(studio.solnelix.utils.PromoHelper.class, "installedPackages").get(null)).clear();
        ActivityTracker.promoItems.clear();
        ActivityTracker.currentActivity = null;
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        field(owner, name).set(null, null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from the launcher, as a tap on its icon does, answering its permission request. */
    public static ActivityController<MainActivity> launch(boolean grantStorage) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Null when the activity asked for no permission during setup; then no answer is
        // delivered.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            // Every asked permission gets the same answer: two permissions with grantStorage false
            // give DENIED, DENIED.
            int[] results = new int[asked.length];
            for (int i = 0; i < asked.length; i++)
                results[i] = grantStorage ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grantStorage)
                shadowOf(app()).grantPermissions(asked);
            activity.onRequestPermissionsResult(111, asked, results);
        }
        idle();
        return controller;
    }

    /** Runs the services the app has started, as Android would, and delivers what they send. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        // Each pass takes one queued start request, and work queued by a running service is picked
        // up by a later pass. The loop ends only when the queue is empty.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // An IntentService handles its intent synchronously and is destroyed. Any other
            // service only gets onStartCommand, with flags 0 and start id 1.
            if (IntentService.class.isAssignableFrom(type))
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            else
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            idle();
        }
    }

    /** Opens the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Consumes the next queued start; if from started nothing, the intent is null and the call
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the app, runs its first sync and taps the menu's chapter button: the top categories. */
    public static CategoryActivity openChapters() throws Exception {
        MainActivity main = launch(true).get();
        // The first sync fills the categories that the chapter screen lists, so it must run before
        // the tap.
        runServices();
        click(main.getWindow().getDecorView(), com.greenzonetech.baul_song.R.id.chapterbtn);
        return next(main);
    }

    /** Taps the row showing {@code title} in a category list. */
    public static void tapRow(Activity list, String title) {
        android.widget.ListView rows = list.findViewById(com.greenzonetech.baul_song.R.id.song_list);
        // i indexes visible child rows, so each visible row must give exactly one text and the
        // title must be on screen. With first visible position 2 and the title on the third row, i
        // is 2 and position is 4.
        int i = texts(rows).indexOf(title), position = rows.getFirstVisiblePosition() + i;
        rows.performItemClick(rows.getChildAt(i), position, position);
        idle();
    }

    /** Lets the main thread run what is due, waiting up to a few seconds for other threads. */
    public static void idle() {
        // Runs only main-thread work that is already due and returns; it does not wait for other
        // threads, which waitFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times with 20 ms pauses, about five seconds in all. It runs main-thread
        // work before each check, so results posted back by background threads are delivered, and
        // returns false on timeout.
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Takes the device off every network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and marking Wi-Fi disconnected covers both an active-network
        // check and a per-type lookup.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The texts a person sees under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A hidden or gone view hides its whole subtree. Collection is depth-first, parent before
        // children, and empty text views are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
