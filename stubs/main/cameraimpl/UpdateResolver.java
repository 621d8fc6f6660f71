// Stand-in for CameraX's resolver that waits for a session update with a given id.
package cameraimpl;

public class UpdateResolver {
    public final ControlSession session;
    public final long updateId;

    public UpdateResolver(ControlSession session, long updateId) {
        this.session = session;
        this.updateId = updateId;
    }
}
