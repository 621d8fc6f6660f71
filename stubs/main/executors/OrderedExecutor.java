// Stand-in for CameraX's SequentialExecutor: runs each task in submission order (here inline).
package executors;

import java.util.concurrent.Executor;

public class OrderedExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
