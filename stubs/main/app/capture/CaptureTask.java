// Stand-in for a CameraX camera-control resolver body.
package app.capture;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * attachCompleter here ignores the completer and only returns a label built from kind.
 */
public class CaptureTask implements CallbackToFutureAdapter.Resolver<Object> {
    public final int kind;
    public final Object control;

    public CaptureTask(int kind, Object control) {
        this.kind = kind;
        this.control = control;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        return "capture task " + kind;
    }
}
