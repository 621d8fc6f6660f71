// Stand-in for androidx concurrent's CallbackToFutureAdapter.Completer: records the value it is completed with.
package futures;

public class ResultCompleter {
    public Object result;

    public void complete(Object value) {
        result = value;
    }
}
