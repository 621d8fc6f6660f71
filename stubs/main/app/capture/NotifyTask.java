// Stand-in for CameraX's task that delivers a transformation update to its listener.
package app.capture;

public class NotifyTask implements Runnable {
    public final UpdateListener listener;
    public final TransformationUpdate update;
    public final int kind;

    public NotifyTask(UpdateListener listener, TransformationUpdate update, int kind) {
        this.listener = listener;
        this.update = update;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
