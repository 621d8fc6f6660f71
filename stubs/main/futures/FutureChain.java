// Stand-in for CameraX's FutureChain: runs a listener on an executor once the future is done.
package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class FutureChain {
    private final CompletableFuture future;

    private FutureChain(CompletableFuture future) {
        this.future = future;
    }

    public static FutureChain from(CompletableFuture future) {
        return new FutureChain(future);
    }

    public void addListener(Runnable listener, Executor executor) {
        future.whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
