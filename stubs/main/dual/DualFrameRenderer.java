// Stand-in for CameraX's dual-input GL renderer.
package dual;

import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

public class DualFrameRenderer {
    public final AtomicBoolean initialized = new AtomicBoolean();
    public Thread glThread;
    public int primaryTextureId;
    public int secondaryTextureId;

    /**
     * Empty, unlike CameraX's renderer, which records the surface.
     */
    public void registerOutputSurface(Surface surface) {
    }
}
