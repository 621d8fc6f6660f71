package app.ble.request;

import app.ble.protocol.BleDevice;

import card.CardResponse;

/**
 * Card type 2, ISO14443-B. Only its UID is used.
 */
public final class NotifyRequest extends CardResponse {
    public NotifyRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }
}
