package studio.solnelix.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sends an integer status under the BROADCAST action, with the default category, through
 * broadcastManager.
 */
public class BroadcastSender {

    private android.support.v4.a.c broadcastManager;

    public BroadcastSender(Context context){
        broadcastManager = android.support.v4.a.c.a(context);
    }

    public void sendStatus(int status){
        Intent intent = new Intent();
        intent.setAction("com.greenzonetech.baul_song.BROADCAST");
        intent.putExtra("com.greenzonetech.baul_song.STATUS", status);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastManager.a(intent);
    }

}
