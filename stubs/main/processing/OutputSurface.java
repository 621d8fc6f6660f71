// Stand-in for CameraX's SurfaceOutput: hands out its surface.
package processing;

import android.view.Surface;

import adapters.OutputClosedListener;

import java.util.concurrent.Executor;

public class OutputSurface {
    private final Surface surface;

    public OutputSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Ignores both arguments, unlike CameraX, which keeps them to report closing.
     */
    public Surface getSurface(Executor executor, OutputClosedListener closeListener) {
        return surface;
    }
}
