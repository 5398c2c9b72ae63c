package studio.solnelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * To check permissions
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(permission);
        // True only when the permission is granted; null arguments are rejected first.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
