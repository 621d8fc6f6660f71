// Stand-in for a CameraX camera-control resolver body.
package app.capture;

public class CaptureTask {
    public final int kind;
    public final Object control;

    public CaptureTask(int kind, Object control) {
        this.kind = kind;
        this.control = control;
    }
}
