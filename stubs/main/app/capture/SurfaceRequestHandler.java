// Stand-in for CameraX's surface provider, which answers a surface request.
package app.capture;

public interface SurfaceRequestHandler {
    void onRequest(PendingSurfaceRequest request);
}
