// Stand-in for androidx concurrent's CallbackToFutureAdapter.getFuture: a future for a resolver to complete.
package support;

import java.util.concurrent.CompletableFuture;

public final class FutureAdapter {
    public static CompletableFuture toFuture(Object resolver) {
        return new CompletableFuture();
    }
}
