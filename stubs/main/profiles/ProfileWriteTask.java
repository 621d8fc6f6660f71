// Stand-in for profileinstaller's delayed profile-write task (writes nothing here).
package profiles;

import android.content.Context;

public class ProfileWriteTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileWriteTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
