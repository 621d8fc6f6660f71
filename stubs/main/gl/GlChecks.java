// Stand-in for CameraX's GL renderer checks: initialization state and GL thread.
package gl;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GlChecks {
    public static void checkInitialized(AtomicBoolean initialized, boolean expected) {
        if (initialized.get() != expected) {
            throw new IllegalStateException(expected ? "OpenGL is not initialized" : "OpenGL is already initialized");
        }
    }

    public static void checkThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Method call must be on the GL thread");
        }
    }
}
