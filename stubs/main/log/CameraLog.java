// Stand-in for CameraX's Logger.
package log;

import android.util.Log;

public final class CameraLog {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
