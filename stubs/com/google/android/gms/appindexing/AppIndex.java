// Stand-in for the Google App Indexing AppIndex: the API token and an index API whose start and end do nothing; contacts nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    /** The API to add to the client builder. */
    public static final Object API = new Object();
    public static final IndexApi AppIndexApi = new IndexApi();

    private AppIndex() {
    }

    /**
     * Start and end return nothing here; the real AppIndexApi methods return a PendingResult.
     */
    public static final class IndexApi {
        private IndexApi() {
        }

        /** Start of a viewed action: records nothing. */
        public void start(GoogleApiClient client, Action action) {
        }

        /** End of a viewed action: records nothing. */
        public void end(GoogleApiClient client, Action action) {
        }
    }
}
