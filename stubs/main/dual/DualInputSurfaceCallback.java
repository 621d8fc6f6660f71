// Stand-in for CameraX's callback that releases a dual processor's input surface when it is done.
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class DualInputSurfaceCallback {
    public final DualFrameProcessor processor;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public DualInputSurfaceCallback(DualFrameProcessor processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }
}
