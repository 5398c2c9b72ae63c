/*
 * Sends a status code as a local, in-process broadcast that receivers registered with
 * LocalBroadcastManager for the app's BROADCAST action can receive.
 */
package studio.solnelix.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastSender {

    private LocalBroadcastManager broadcastManager;

    public BroadcastSender(Context context){
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * The status is put under the STATUS extra key, and the DEFAULT category is added.
     */
    public void sendStatus(int status){
        Intent intent = new Intent();
        intent.setAction("com.greenzonetech.baul_song.BROADCAST");
        intent.putExtra("com.greenzonetech.baul_song.STATUS", status);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.sendBroadcast(intent);
    }

}
