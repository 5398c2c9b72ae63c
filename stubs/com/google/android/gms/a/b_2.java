// Stand-in for the Google App Indexing AppIndex (b_2): the API token and an index API whose start and end do nothing; contacts nothing.
package com.google.android.gms.a;

public final class b_2 {
    /** The API to add to the client builder. */
    public static final Object a = new Object();
    /** The app index API. */
    public static final IndexApi c = new IndexApi();

    private b_2() {
    }

    public static final class IndexApi {
        private IndexApi() {
        }

        /** Start of a viewed action: records nothing. */
        public void a(com.google.android.gms.common.api.c client, a_2 action) {
        }

        /** End of a viewed action: records nothing. */
        public void b(com.google.android.gms.common.api.c client, a_2 action) {
        }
    }
}
