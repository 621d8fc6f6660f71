package protocol;

/**
 * Told whether the reader accepted an auto-search on/off command.
 */
public interface ProtocolHandler {
    void onResult(boolean success);
}
