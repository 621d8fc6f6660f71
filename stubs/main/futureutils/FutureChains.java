// Stand-in for CameraX's Futures.propagate: hands a future's value to a completer.
package futureutils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

public final class FutureChains {
    /**
     * Ignores propagateCancellation; CameraX's propagate can cancel the source future.
     */
    public static void propagate(boolean propagateCancellation, ListenableFuture future, CallbackToFutureAdapter.Completer completer, Executor executor) {
        future.addListener(() -> {
            try {
                completer.set(future.get());
            } catch (Exception e) {
                completer.setException(e);
            }
        }, executor);
    }
}
