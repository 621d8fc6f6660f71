package app.ble.request;

import java.util.concurrent.Semaphore;

/**
 * Receives one data reply: results[0] is its data (null on failure), flags[0] its success, and
 * the semaphore is released when it has arrived.
 */
public final class ResponseSlot {
    public final byte[][] results = new byte[1][];
    public final boolean[] flags = new boolean[1];
    public final Semaphore semaphore = new Semaphore(0);

    public void onResponse(byte[] data, boolean success) {
        results[0] = success ? data : null;
        flags[0] = success;
        semaphore.release();
    }
}
