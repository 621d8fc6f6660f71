// Stand-in for CameraX's dual-input surface processor.
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import executors.OrderedExecutor;

import java.util.HashMap;
import java.util.Map;

public class DualFrameProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public int inputCount;
    public DualFrameRenderer renderer;
    public OrderedExecutor executor;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;
    public Handler handler;
    public final Map outputSurfaces = new HashMap();

    /**
     * Empty here; CameraX's processor renders new frames to its outputs.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
