package app.ble.request;

/**
 * Route of the 0xD1 reply to the Ultralight card that asked.
 */
public final class QueryRequest {
    public final SyncRequest request;

    public QueryRequest(SyncRequest request) {
        this.request = request;
    }
}
