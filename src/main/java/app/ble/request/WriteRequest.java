package app.ble.request;

import app.ble.protocol.BleDevice;

import card.CardResponse;

/**
 * Card type 3, FeliCa. Only its UID is used.
 */
public final class WriteRequest extends CardResponse {
    public WriteRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }
}
