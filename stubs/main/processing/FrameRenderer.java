// Stand-in for CameraX's GL renderer (single input).
package processing;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

public class FrameRenderer {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public Thread glThread;
    public int textureId;

    public void registerOutputSurface(Surface surface) {
    }
}
