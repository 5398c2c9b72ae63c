// Stand-in for Firebase InstanceID: the token is a random UUID made once and kept in SharedPreferences; contacts nothing.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    static final String PREFS = "com.google.firebase.iid.FirebaseInstanceId";
    static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Set by FirebaseInstanceIdService when it starts. */
    static Context context;
    /** Kept only while no context has been handed over. */
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    /** The instance. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token: made on first use, then the same one every time. */
    public synchronized String getToken() {
        // Never returns null here, unlike the real getToken, which returns null until a token is
        // available.
        Context ctx = context;
        if (ctx == null) {
            if (memoryToken == null) {
                memoryToken = UUID.randomUUID().toString();
            }
            return memoryToken;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = memoryToken != null ? memoryToken : UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
