package app.ble.request;

import app.ble.protocol.BleDevice;

import card.CardResponse;

/**
 * Card type 7, not handled by BleNfcHandler. Only its UID is used.
 */
public final class ReadRequest extends CardResponse {
    public ReadRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }
}
