/*
 * Reads and writes ISO15693 blocks through the reader. Each call makes a fresh reply holder,
 * points the device's matching route at this card, then passes the command, payload and holder to
 * the inherited fetch or status. The methods are synchronized, so one exchange per card runs at a
 * time.
 */
package app.ble.request;

import app.ble.ResultSignal;
import app.ble.protocol.BleDevice;

import card.CardResponse;

import com.dk.bleNfc.Exception.CardNoResponseException;

/**
 * Card type 5, ISO15693: 4-byte blocks.
 */
public final class CommandRequest extends CardResponse {
    public ResponseSlot dataSlot;
    public ResultSignal resultSignal;

    public CommandRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }

    /**
     * One block (0xE0), or null when the reader reports a failure.
     */
    public synchronized byte[] read(byte block) throws CardNoResponseException {
        dataSlot = new ResponseSlot();
        // The route is set before fetch sends 0xE0, so the 0xE1 reply reaches this card's new
        // slot.
        device.commandDataHandler = new BleDevice.CommandHolder(this);
        return fetch((byte) 0xE0, new byte[]{block}, dataSlot);
    }

    /**
     * Writes one block (0xE2).
     */
    public synchronized boolean write(byte block, byte[] data) throws CardNoResponseException {
        resultSignal = newSignal();
        // Writes use a separate route from reads, so the 0xE3 reply goes to resultSignal and not
        // to dataSlot.
        device.commandResultHandler = new BleDevice.CommandHolder(this);
        return status((byte) 0xE2, join(block, data), resultSignal);
    }
}
