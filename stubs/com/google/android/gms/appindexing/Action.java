// Stand-in for the Google App Indexing Action: an inert value; contacts nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    private Action() {
    }

    /** Makes an action of the given type for the page name, web URL and app URI. */
    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        // All four arguments are dropped here, unlike the real Action.
        return new Action();
    }
}
