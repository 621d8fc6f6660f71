// Stand-in for CameraX's internal camera states.
package camera;

public enum CameraState {
    PENDING_OPEN
}
