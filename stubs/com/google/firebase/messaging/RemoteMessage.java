// Stand-in for the Firebase Cloud Messaging RemoteMessage: only the data map; contacts nothing.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data);
    }

    /** The data payload. */
    public Map<String, String> getData() {
        return data;
    }
}
