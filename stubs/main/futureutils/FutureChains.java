// Stand-in for CameraX's Futures.propagate: hands a future's value to a completer.
package futureutils;

import futures.ResultCompleter;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class FutureChains {
    public static void propagate(boolean propagateCancellation, CompletableFuture future, ResultCompleter completer, Executor executor) {
        future.thenAcceptAsync(completer::complete, executor);
    }
}
