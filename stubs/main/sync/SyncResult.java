// Stand-in for androidx.activity's ActivityResultContract.SynchronousResult.
package sync;

public class SyncResult {
}
