// Stand-in for CameraX's surface processor (single input).
package processing;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import executors.OrderedExecutor;

import java.util.HashMap;
import java.util.Map;

public class FrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public int inputCount;
    public FrameRenderer renderer;
    public OrderedExecutor executor;
    public Handler handler;
    public final Map outputSurfaces = new HashMap();

    /**
     * Does nothing here, unlike CameraX, which renders each frame to its outputs.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
