// Stand-in for CameraX's transformation-info listener of a surface request.
package app.capture;

public class UpdateListener {
    public final Object owner;
    public final int kind;
    public final PendingSurfaceRequest request;

    public UpdateListener(Object owner, int kind, PendingSurfaceRequest request) {
        this.owner = owner;
        this.kind = kind;
        this.request = request;
    }
}
