// Stand-in for a CameraX control's follow-up task run after an update completes.
package tasks;

public class ControlUpdateTask implements Runnable {
    public final int kind;
    public final Object control;

    public ControlUpdateTask(int kind, Object control) {
        this.kind = kind;
        this.control = control;
    }

    @Override
    public void run() {
    }
}
