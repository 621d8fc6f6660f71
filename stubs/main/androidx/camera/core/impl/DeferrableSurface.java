// Stand-in for CameraX's DeferrableSurface (short member names): lock, closed flag, use count, termination future.
package androidx.camera.core.impl;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class DeferrableSurface {
    public static final AtomicInteger m = new AtomicInteger();
    public static final AtomicInteger n = new AtomicInteger();

    public final Object a = new Object();
    public int b;
    public boolean c;
    public Future e;

    public void e(int surfaceCount, int totalCount, String message) {
    }
}
