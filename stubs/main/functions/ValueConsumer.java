// Stand-in for androidx.core's Consumer.
package functions;

public interface ValueConsumer {
    void accept(Object value);
}
