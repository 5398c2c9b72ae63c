/*
 * Saves the referrer extra from the install broadcast under INSTALL_REFERREDBY, then asks
 * AppBackendClient to send it.
 */
package studio.solnelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import studio.solnelix.utils.AppBackendClient;
import studio.solnelix.utils.PrefsManager;

public class MyInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        PrefsManager.getInstance(context).setString("INSTALL_REFERREDBY",referrer);
        // Send failures are ignored; the stored value stays either way.
        try{
            AppBackendClient.getInstance(context).sendReferrer(context);
        }catch(Exception ex){

        }
    }
}
