// Stand-in for Google datatransport's event client.
package client;

public interface EventClient {
}
