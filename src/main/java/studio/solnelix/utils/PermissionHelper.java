package studio.solnelix.utils;

import android.content.Context;

/**
 * To check permissions
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(permission);
        // True only when a_2.a returns 0 for this permission; null arguments are rejected first.
        return android.support.v4.a.a_2.a(context, permission) == 0;
    }
}
