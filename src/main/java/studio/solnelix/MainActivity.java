/*
 * Runs the app's main screen. onCreate stores the display metrics in static fields, seeds the ad
 * and prompt counters in ActivityTracker, registers StatusReceiver for local sync broadcasts,
 * starts either the first sync or a background sync, adds the MenuFragment and asks for any
 * missing storage permissions. StatusReceiver shows a progress dialog when a sync starts; on
 * completion it hides the dialog and calls loadAdConfig, which copies the stored ad ids and split
 * counters into ActivityTracker and reloads the fragment's content. onStart and onStop wrap the
 * app-indexing start and end calls in a connect and disconnect of the same GoogleApiClient.
 */
package studio.solnelix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.greenzonetech.baul_song.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.ActivityTracker;
import studio.solnelix.utils.ArgsConsumer;
import studio.solnelix.utils.Dialogs;
import studio.solnelix.utils.PermissionHelper;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

public class MainActivity extends FragmentActivity  {

    /**
     * Static, so other classes can read the display size without a reference to this activity;
     * each holds zero until onCreate has run.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Holds DisplayMetrics.ydpi, the vertical dots per inch, not the density scale factor.
     */
    public static float screenDensity;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Checked in onCreate; only the permissions not yet held are requested, under request code
     * 111.
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>();
    /**
     * Either created in onCreate or found after recreation; onBackPressed and loadAdConfig both
     * depend on it.
     */
    public MenuFragment templateFragment;
    StatusReceiver statusReceiver;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
     /**
      * Holds at most one dialog, so showProgress and hideProgress always act on the one on screen.
      */
     private ProgressDialog progressDialog = null;

    static {
        PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Dismisses any earlier dialog before creating the new one, so repeated STARTED broadcasts
     * never stack dialogs or leave one without a reference.
     */
    public void showProgress(String msg, boolean cancelable){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, so a second completion broadcast changes nothing.
     */
    public void hideProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only request code 111, the one used in onCreate, is handled. One denied entry closes the
     * activity at once with no message. An empty array shows a toast and then closes.
     * onPermissionsGranted runs only when every entry is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 111: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for(int i =0; i< grantResults.length;i++){
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            finish();
                            return;
                        }
                    }
                    onPermissionsGranted();
                } else {
                    Toast.makeText(MainActivity.this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }
        }
    }
    /**
     * Empty hook, reached after a full grant or straight from onCreate when nothing needed asking
     * for; a subclass can override it.
     */
    public void onPermissionsGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_stack);

        DisplayMetrics lDisplayMetrics = getResources().getDisplayMetrics();
        screenWidth = lDisplayMetrics.widthPixels ;
        screenHeight = lDisplayMetrics.heightPixels;
        screenDensity = lDisplayMetrics.ydpi;

        // A frequency resource that is not a whole number makes parseInt throw, and the interval
        // falls back to 2; refreshCounter then starts at the full interval.
        try {
            ActivityTracker.refreshInterval = Integer.parseInt(getString(R.string.fullscreenad_frequency));
        }catch (Exception ex){
            ActivityTracker.refreshInterval = 2;
        }

        ActivityTracker.refreshCounter = ActivityTracker.refreshInterval;
        // NEW_SESSION is removed on every creation, and the prompt counter is reloaded from
        // GLOBAL_EVENT_COUNT, with 5 passed to getIntOr as the fallback.
        PrefsManager.getInstance(MainActivity.this).remove("NEW_SESSION");
        ActivityTracker.promptCounter = PrefsManager.getInstance(MainActivity.this).getIntOr("GLOBAL_EVENT_COUNT",5);
        ActivityTracker.defaultNewSession = PromoHelper.randomToken();
        // Called only for its side effect; the returned helper is not kept, and onDestroy closes
        // its database.
        DatabaseHelper.getInstance(MainActivity.this);

        // Registered before the sync starts below, so status broadcasts sent early in the sync
        // reach this receiver; LocalBroadcastManager delivers only to receivers that are
        // registered when the broadcast is sent.
        IntentFilter mStatusIntentFilter = new IntentFilter("com.greenzonetech.baul_song.BROADCAST");
        mStatusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        statusReceiver = new StatusReceiver();
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(statusReceiver, mStatusIntentFilter);
        
        // SYNC_DONE decides between the full sync service and a background sync.
        if(!PrefsManager.getInstance(this).getBoolean("SYNC_DONE")){
            PromoHelper.startSyncService(this);
        }else{
            PromoHelper.startBackgroundSync(this);
        }

        // On a fresh start the fragment is built from state kept by GlobalApplication and then
        // added. After recreation the fragment manager has already restored it, so it is looked up
        // here; adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            templateFragment = MenuFragment.newInstance(((GlobalApplication) getApplication()).getFragmentState(MenuFragment.TAG));
            showFragment(templateFragment);
        } else {
            templateFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
        }

        // Built here, but connected only in onStart and disconnected in onStop.
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(MainActivity.this).addApi(com.google.android.gms.appindexing.AppIndex.API).build();


        PromoHelper.initAds(MainActivity.this);

        // Schedules the alarm for the current hour and minute, only when allow_local_notification
        // reads "yes" in any case; any exception is ignored.
        Calendar c = Calendar.getInstance();

        try{
            if(getString(R.string.allow_local_notification).equalsIgnoreCase("yes")){
                PromoHelper.scheduleDailyAlarm(MainActivity.this,c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE));
            }
        }catch (Exception ex){

        }

        List<String> mStringList = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!PermissionHelper.hasPermission(MainActivity.this, permission)) {
                mStringList.add(permission);
            }
        }
        if (!mStringList.isEmpty()) {
            ActivityCompat.requestPermissions(MainActivity.this, mStringList.toArray(new String[mStringList.size()]), 111);
        }else{
            onPermissionsGranted();
        }
    }

    /**
     * Adds rather than replaces, so two calls stack two fragments in the same container.
     * commitAllowingStateLoss avoids the exception a plain commit throws once state has been
     * saved, at the cost that the change may be lost on restore.
     */
    public void showFragment(Fragment fragment) {
        // add the first fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.simple_fragment, fragment);

        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();

        // Builds the same action as onStop from domain_name and domain_path, as a web URI and as
        // an android-app URI under this package; the start here and the end in onStop must
        // describe the same action.
        com.google.android.gms.appindexing.Action viewAction = com.google.android.gms.appindexing.Action.newAction("http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://" + getString(R.string.domain_name)
                        +  getString(R.string.domain_path)),
                Uri.parse("android-app://"+getApplicationContext().getPackageName()+"/http/" +
                        getString(R.string.domain_name) + getString(R.string.domain_path)));
        com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(googleApiClient, viewAction);
    }

    @Override
    protected void onStop() {
        super.onStop();

        com.google.android.gms.appindexing.Action viewAction = com.google.android.gms.appindexing.Action.newAction("http://schema.org/ViewAction",
                "Main Page",
                Uri.parse("http://"+ getString(R.string.domain_name)+
                         getString(R.string.domain_path)),
                Uri.parse("android-app://"+getApplicationContext().getPackageName()+"/http/" +
                        getString(R.string.domain_name) + getString(R.string.domain_path)));
        // Ends the action while the client is still connected, and only then disconnects.
        com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(googleApiClient, viewAction);
        googleApiClient.disconnect();
    }

    /**
     * With a network, cross promos are loaded first, and more than one item shows the promo list.
     * Otherwise a single random item is shown in a promo dialog; if promoItems is null or that
     * call throws, alertUser stays true and the plain exit dialog appears instead. Without a
     * network the exit dialog is shown straight away. In every dialog only a "yes" result finishes
     * the activity.
     */
    public void showRateOrExitDialog(){

        boolean alertUser = false;
        if(PromoHelper.isNetworkAvailable(MainActivity.this)){
            PromoHelper.loadCrossPromos(this);
            if(ActivityTracker.promoItems != null && ActivityTracker.promoItems.size() > 1){
                Dialogs.showExitPromoList(MainActivity.this, new ArgsConsumer<String>() {
                    @Override
                    public void accept(String result, String... messages) {
                        if(result != null && result.length() > 0) {
                            if (result.equalsIgnoreCase("yes")) {
                                finish();
                            }
                        }
                    }
                });
            }else{
                alertUser  = true;
                try {
                    Dialogs.showAppPromoDialog(MainActivity.this, ActivityTracker.promoItems.get(PromoHelper.randomInRange(0, ActivityTracker.promoItems.size() - 1)), new ArgsConsumer<String>() {
                        @Override
                        public void accept(String result, String... messages) {
                            if (result != null && result.length() > 0) {
                                if (result.equalsIgnoreCase("yes")) {
                                    finish();
                                }
                            }
                        }
                    });
                    // Reached only when the promo dialog was shown without an exception, which
                    // cancels the fallback exit dialog.
                    alertUser = false;
                }catch(Exception ex){
                }
            }
        }else{
            alertUser = true;
        }
        if(alertUser){
            Dialogs.showExitDialog(MainActivity.this, new ArgsConsumer<String>() {
                @Override
                public void accept(String result, String... messages) {
                    if(result != null && result.length() > 0) {
                        if (result.equalsIgnoreCase("yes")) {
                            finish();
                        } else if (result.equalsIgnoreCase("rate")) {
                            final String appPackageName = MainActivity.this.getApplicationContext().getPackageName();
                            try {
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                MainActivity.this.startActivity(mIntent);
                            } catch (ActivityNotFoundException e) {
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                MainActivity.this.startActivity(mIntent);
                            }

                        }
                    }
                }
            });
        }

    }

    /**
     * Copies the stored ad ids into ActivityTracker on every call. The split counts load only when
     * KEY_PUB_STATUS is 200 or 300: each total splits into a pub share read from prefs and a dev
     * share that is the remainder. With the fallbacks, banners split 10 into 6 and 4,
     * interstitials 6 into 3 and 3, and natives 6 into 3 and 3.
     */
    public void loadAdConfig(){
        ActivityTracker.publisherFbBannerId = PrefsManager.getInstance(MainActivity.this).getString("DEV_FB_BANNER_ID");
        ActivityTracker.publisherAdmobBannerId = PrefsManager.getInstance(MainActivity.this).getString("DEV_ADMOB_BANNER_ID");
        ActivityTracker.fanDefaultId = PrefsManager.getInstance(MainActivity.this).getString("DEV_FB_INTERSTITIAL_ID");
        ActivityTracker.admobDefaultId = PrefsManager.getInstance(MainActivity.this).getString("DEV_ADMOB_INTERSTITIAL_ID");
        ActivityTracker.devFbNativeAdId = PrefsManager.getInstance(MainActivity.this).getString("DEV_FB_NATIVE_AD_ID");
        ActivityTracker.devAdmobNativeId = PrefsManager.getInstance(MainActivity.this).getString("DEV_ADMOB_NATIVE_ID");

        ActivityTracker.showStatusPubDev = PrefsManager.getInstance(MainActivity.this).getStringOr("SHOW_STATUS_PUBDEV","pub");

        if(PrefsManager.getInstance(MainActivity.this).getInt("KEY_PUB_STATUS") == 200 || PrefsManager.getInstance(MainActivity.this).getInt("KEY_PUB_STATUS") == 300){
            ActivityTracker.pubDevBannerCount = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_DEV_BANNER_COUNT",10);
            ActivityTracker.pubBannerGet = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_BANNER_GET",6);
            ActivityTracker.devBannerGet = ActivityTracker.pubDevBannerCount - ActivityTracker.pubBannerGet;
            ActivityTracker.pubDevInterstitialCount = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_DEV_INTERSTITIAL_COUNT",6);
            ActivityTracker.pubInterstitialGet = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_INTERSTITIAL_GET",3);
            ActivityTracker.devInterstitialGet = ActivityTracker.pubDevInterstitialCount - ActivityTracker.pubInterstitialGet;
            ActivityTracker.pubDevNativeCount = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_DEV_NATIVE_COUNT",6);
            ActivityTracker.pubNativeGet = PrefsManager.getInstance(MainActivity.this).getIntOr("KEY_PUB_NATIVE_GET",3);
            ActivityTracker.devNativeGet = ActivityTracker.pubDevNativeCount - ActivityTracker.pubNativeGet;

            // Each counter restarts at its full value, so every completed sync begins a new
            // rotation.
            ActivityTracker.pubDevBannerCounter = ActivityTracker.pubDevBannerCount;
            ActivityTracker.pubBannerCounter = ActivityTracker.pubBannerGet;
            ActivityTracker.devBannerCounter = ActivityTracker.devBannerGet;

            ActivityTracker.pubDevInterstitialCounter = ActivityTracker.pubDevInterstitialCount;
            ActivityTracker.pubInterstitialCounter = ActivityTracker.pubInterstitialGet;
            ActivityTracker.devInterstitialCounter = ActivityTracker.devInterstitialGet;

            ActivityTracker.pubDevNativeCounter = ActivityTracker.pubDevNativeCount;
            ActivityTracker.pubNativeCounter = ActivityTracker.pubNativeGet;
            ActivityTracker.devNativeCounter = ActivityTracker.devNativeGet;
        }
        // Reload failures, including a templateFragment that is not yet set, are only logged.
        try {
            templateFragment.content.reload(0);
        }catch(Exception ex){
            Log.e("ASAS","Exception onShowInfoDialog");
        }
    }

    /**
     * While the fragment exists it takes every back press and super is never called, so leaving
     * the activity depends on goBack.
     */
    @Override
    public void onBackPressed() {
        // pop the nested fragment if possible
        if (templateFragment != null) {
            templateFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters first so no broadcast reaches a destroyed activity, then closes the database
     * while ignoring any error, and calls super last.
     */
    @Override
    protected void onDestroy() {
        // Unregister the status receiver
        if(statusReceiver != null) {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        try {
            DatabaseHelper.getInstance(MainActivity.this).closeDatabase();
        }catch(Exception ex){

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so it already points at this activity during resume;
        // installed packages and cross promos are reloaded on every resume.
        ActivityTracker.currentActivity = MainActivity.this;
        PromoHelper.getInstalledPackages(MainActivity.this,true);
        PromoHelper.loadCrossPromos(MainActivity.this); //reload cross also

        super.onResume();
    }

    /**
     * Maps the status extra to an action. 0 shows a cancelable progress dialog, 4 and 5 both hide
     * it and reload the ad settings, and 1 to 3 only log. An intent without the extra reads as 4,
     * so it counts as a completion.
     */
    private class StatusReceiver extends BroadcastReceiver {

        /**
         * Called when the BroadcastReceiver gets an Intent it's registered to receive.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            /*
             * Gets the status from the Intent's extended data, and chooses the appropriate action
             */
            switch (intent.getIntExtra("com.greenzonetech.baul_song.STATUS", 4)) {

                // Logs "started" state
                case 0:
                    Log.d(TAG, "State: STARTED");
                    // A repeated STARTED replaces the dialog through showProgress instead of
                    // adding a second one.
                    showProgress(getResources().getString(R.string.checkingnew_bn), true);

                    break;

                // Logs "connecting to network" state
                case 1:
                    Log.d("MainAc", "State: CONNECTING");

                    break;

                // Logs "parsing data" state
                case 2:
                    Log.d("Main", "State: PARSING");

                    break;

                // Logs "writing" state
                case 3:
                    Log.d("Main", "State: WRITING");
                    break;

                // Completed: hides the progress and reloads the ad settings
                case 4:
                    Log.d("Main", "State: COMPLETE");
                    hideProgress();
                    loadAdConfig();

                    break;



                case 5:
                    Log.d("Main", "State: COMPLETE");
                    hideProgress();
                    loadAdConfig();

                    break;
                default:
                    break;
            }

        }
    }
}
