// Stand-in for androidx concurrent's CallbackToFutureAdapter.Completer: records the exception it fails with.
package completion;

public class ResultCompleter {
    public Throwable exception;

    public void setException(Throwable t) {
        exception = t;
    }
}
