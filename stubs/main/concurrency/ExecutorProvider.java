// Stand-in for CameraX's CameraXExecutors: an inline executor and one that posts to the main Looper.
package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorProvider {
    public static Executor directExecutor() {
        return Runnable::run;
    }

    public static Executor mainExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
