// Stand-in for the Google Play services GoogleApiClient (c) and its Builder (c.a_2): connect and disconnect do nothing; contacts nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class c {
    private c() {
    }

    /** Connect: nothing to connect to. */
    public void c() {
    }

    /** Disconnect. */
    public void d() {
    }

    public static final class a_2 {
        public a_2(Context context) {
        }

        /** Adds an API; every API is a no-op here. */
        public a_2 a(Object api) {
            return this;
        }

        /** Builds the client. */
        public c b() {
            return new c();
        }
    }
}
