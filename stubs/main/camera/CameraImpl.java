// Stand-in for CameraX's Camera2CameraImpl: state and auto-reopen flag.
package camera;

public class CameraImpl {
    public boolean autoReopenEnabled;
    public CameraState state;

    public void tryOpenCamera(boolean fromScheduledCameraReopen) {
    }
}
