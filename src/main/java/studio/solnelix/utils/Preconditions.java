/*
 * Null-check helper: checkNotNull throws NullPointerException with a fixed message for a null
 * argument. It is built on a private check that either throws or logs and returns false, and on a
 * formatter that falls back to the raw template when the format string is bad.
 */
package studio.solnelix.utils;

import android.util.Log;

import java.util.IllegalFormatException;

@SuppressWarnings("SameParameterValue")
public final class Preconditions {

    public static void checkNotNull(final Object object) {
        check(object, true, "Object can not be null.", "");
    }

    private static boolean check(final Object object, final boolean throwException, final String message, final Object... args) {
        if (object != null) {
            return true;
        }

        final String formattedMessage = format(message, args);

        if (throwException) {
            throw new NullPointerException(formattedMessage);
        } else {
            Log.e("AA", "" + formattedMessage);
            return false;
        }
    }

    /**
     * String.valueOf turns a null template into "null"; on IllegalFormatException the error is
     * logged and the unformatted template is returned.
     */
    private static String format(final String template, final Object... args) {
        String formattedInput = String.valueOf(template);
        try {
            formattedInput = String.format(formattedInput, args);
        } catch (IllegalFormatException e) {
            Log.e("AA", "MoPub preconditions had a format exception: " + e.getMessage());
        }
        return formattedInput;
    }
}
