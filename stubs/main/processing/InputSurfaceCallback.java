// Stand-in for CameraX's callback that releases a processor's input surface when it is done.
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.capture.PendingSurfaceRequest;

public class InputSurfaceCallback {
    public final FrameProcessor processor;
    public final PendingSurfaceRequest request;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public InputSurfaceCallback(FrameProcessor processor, PendingSurfaceRequest request, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.request = request;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }
}
