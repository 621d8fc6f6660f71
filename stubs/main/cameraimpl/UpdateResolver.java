// Stand-in for CameraX's resolver that waits for a session update with a given id.
package cameraimpl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class UpdateResolver implements CallbackToFutureAdapter.Resolver<Object> {
    public final ControlSession session;
    public final long updateId;

    public UpdateResolver(ControlSession session, long updateId) {
        this.session = session;
        this.updateId = updateId;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        return "update " + updateId;
    }
}
