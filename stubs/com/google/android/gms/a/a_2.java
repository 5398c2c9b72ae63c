// Stand-in for the Google App Indexing Action (a_2): an inert value; contacts nothing.
package com.google.android.gms.a;

import android.net.Uri;

public final class a_2 {
    private a_2() {
    }

    /** Makes an action of the given type for the page name, web URL and app URI. */
    public static a_2 a(String type, String name, Uri webUrl, Uri appUri) {
        return new a_2();
    }
}
