// Stand-in for Google datatransport's event store.
package storage;

public interface EventStorage {
}
