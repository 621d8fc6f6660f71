// Stand-in for CameraX's camera control session: hands out update ids.
package cameraimpl;

public class ControlSession {
    private long lastUpdateId;

    public long nextUpdateId() {
        return ++lastUpdateId;
    }
}
