package app.ble.request;

import app.ble.protocol.BleDevice;

import card.CardResponse;

/**
 * Card type 1, ISO14443-A / CPU card. Only its UID is used.
 */
public final class PacketRequest extends CardResponse {
    public PacketRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }
}
