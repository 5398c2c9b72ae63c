// Stand-in for the Google Play services GoogleApiClient and its Builder: connect and disconnect do nothing; contacts nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private GoogleApiClient() {
    }

    /** Nothing to connect to. */
    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        /** Every API is a no-op here. */
        public Builder addApi(Object api) {
            return this;
        }

        /**
         * Builds even with no API added; the real builder rejects that.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
