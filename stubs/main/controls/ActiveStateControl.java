// Stand-in for a CameraX camera control with an active state (e.g. zoom/torch control).
package controls;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraControlImpl;

import java.util.concurrent.Executor;

public class ActiveStateControl {
    public boolean active;
    public boolean pendingUpdate;
    public CameraControlImpl control;
    public Executor executor;
    public CallbackToFutureAdapter.Completer completer;
}
