package awais.hostsmanager.tools;

import android.util.DisplayMetrics;

/**
 * Shared state read by the text helpers.
 */
public final class Utils {
    public static DisplayMetrics displayMetrics;
}
