// Stand-in for CameraX's SurfaceRequest: size, transformation listener and the surface handed to it.
package app.capture;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public class PendingSurfaceRequest {
    public final Object lock = new Object();
    public Size size;
    public boolean primary;
    public UpdateListener updateListener;
    public Executor updateExecutor;
    public TransformationUpdate pendingUpdate;

    public void provideSurface(Surface surface, Executor executor, Object resultListener) {
    }
}
