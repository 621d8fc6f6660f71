// Stand-in for androidx concurrent's CallbackToFutureAdapter.getFuture: a future for a resolver to complete.
package concurrency;

import java.util.concurrent.CompletableFuture;

public final class FutureFactory {
    public static CompletableFuture create(Object resolver) {
        return new CompletableFuture();
    }
}
