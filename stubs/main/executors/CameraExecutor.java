// Stand-in for CameraX's camera executor (here inline).
package executors;

import java.util.concurrent.Executor;

public class CameraExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
