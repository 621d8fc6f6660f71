// Stand-in for profileinstaller's async Handler helper.
package profiles;

import android.os.Handler;
import android.os.Looper;

public final class AsyncHandlers {
    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}
