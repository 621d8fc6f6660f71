// Stand-in for Google datatransport's transport runtime.
package transport;

public interface TransportService {
}
