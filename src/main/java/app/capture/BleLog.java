package app.capture;

import android.util.Log;

public class BleLog {
    /**
     * Returns prefix + a + middle + b.
     */
    public static String concatPair(String prefix, int a, int b, String middle) {
        return prefix + a + middle + b;
    }

    /**
     * Logs label + value under the tag.
     */
    public static void logValue(int value, String label, String tag) {
        Log.d(tag, label + value);
    }
}
