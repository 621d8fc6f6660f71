// Stand-in for Google datatransport's synchronization guard.
package guard;

public interface SyncGuard {
}
