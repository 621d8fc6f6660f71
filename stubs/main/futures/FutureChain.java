// Stand-in for CameraX's FutureChain: runs a listener on an executor once the future is done.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public class FutureChain {
    private final ListenableFuture future;

    private FutureChain(ListenableFuture future) {
        this.future = future;
    }

    public static FutureChain from(ListenableFuture future) {
        return new FutureChain(future);
    }

    public void addListener(Runnable listener, Executor executor) {
        future.addListener(listener, executor);
    }
}
