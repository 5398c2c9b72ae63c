/*
 * Runs a sync on the IntentService worker thread, one intent at a time, and reports progress
 * through BroadcastSender status codes. The first pass imports app data while the SYNC_DONE
 * preference is false and PromoHelper reports package JSON. When the device is online, a series of
 * AppBackendClient calls follows, each in its own try, so one failure does not skip the rest.
 * SYNC_DONE is set only once an update timestamp is stored and the database holds at least one
 * category. The SYNC_BACKGROUND extra chooses which final status is sent.
 */
package studio.solnelix;

import android.app.IntentService;
import android.content.Intent;

import studio.solnelix.db.DatabaseHelper;
import studio.solnelix.utils.AppBackendClient;
import studio.solnelix.utils.BroadcastSender;
import studio.solnelix.utils.PrefsManager;
import studio.solnelix.utils.PromoHelper;

public class SyncService extends IntentService {
    private BroadcastSender syncNotifier;

    public SyncService() {
        super("SyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        syncNotifier = new BroadcastSender(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean backgroundSync = intent.getBooleanExtra("SYNC_BACKGROUND", false);
        // A background request counts as foreground until the first sync has finished, so the
        // opening status is still broadcast on early runs.
        if (backgroundSync && !PrefsManager.getInstance(SyncService.this).getBoolean("SYNC_DONE")) {
            backgroundSync = false;
        }


        if (!backgroundSync) {
            syncNotifier.sendStatus(0);
        }

        if (!PrefsManager.getInstance(this).getBoolean("SYNC_DONE") && PromoHelper.hasPackageJson(this)) {
            try {
                AppBackendClient.storeAppData(SyncService.this, null);
                // This check runs straight after the import, so an import that needs no network
                // can mark sync done on its own.
                if (!PrefsManager.getInstance(SyncService.this).getBoolean("SYNC_DONE") &&
                        PrefsManager.getInstance(SyncService.this).getString("app_update_date_time").length() > 0 &&
                        DatabaseHelper.getInstance(SyncService.this).getCategoryCount() > 0) {
                    PrefsManager.getInstance(this).setBoolean("SYNC_DONE", true);
                }

                // This status is also broadcast again at the end of the method, so one run can
                // send it twice.
                if (!backgroundSync) {
                    syncNotifier.sendStatus(4);
                } else {
                    syncNotifier.sendStatus(5);
                }
            } catch (Exception e) {
            }
        }

        // Failures in the following calls are swallowed silently, and no status reports them.
        boolean isOnline = PromoHelper.isNetworkAvailable(this);
        if (isOnline) {
            try {
                AppBackendClient.getInstance(SyncService.this).sendFirstRunReport();
            } catch (Exception e) {
            }

            try {
                AppBackendClient.getInstance(SyncService.this).updateNewContentCount();
            } catch (Exception e) {
            }

            try {
                AppBackendClient.getInstance(SyncService.this).updateUpvoteDownvoteCounts(this, null);
            } catch (Exception e) {
            }

            try {
                AppBackendClient.getInstance(SyncService.this).updateCategorySortOrder(this, null);
            } catch (Exception e) {
            }

            try {
                AppBackendClient.getInstance(SyncService.this).fetchAppSettings(null, null);
            }
            catch (Exception e) {
            }


            try {
                AppBackendClient.getInstance(SyncService.this).fetchAppData(null);
            }
            catch (Exception e) {
            }


        }

        // The check is repeated after the network calls so the flag is set from whatever data is
        // present now, even if the import pass was skipped or fell short.
        try {
            if (!PrefsManager.getInstance(SyncService.this).getBoolean("SYNC_DONE") &&
                    PrefsManager.getInstance(SyncService.this).getString("app_update_date_time").length() > 0 &&
                    DatabaseHelper.getInstance(SyncService.this).getCategoryCount() > 0) {
                PrefsManager.getInstance(this).setBoolean("SYNC_DONE", true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        if (!backgroundSync) {
            syncNotifier.sendStatus(4);
        } else {
            syncNotifier.sendStatus(5);
        }

    }
}
