package app.ble.request;

import app.ble.ResultSignal;
import app.ble.protocol.BleDevice;

import card.CardResponse;

import com.dk.bleNfc.Exception.CardNoResponseException;

/**
 * Card type 4, Mifare Classic: 16-byte blocks behind key A.
 */
public final class ConfigRequest extends CardResponse {
    public ResultSignal resultSignal;
    public ResponseSlot responseHandler;

    public ConfigRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }

    /**
     * Authenticates block with key A (0x40).
     */
    public synchronized boolean authenticate(byte block, byte[] key) throws CardNoResponseException {
        resultSignal = newSignal();
        device.resultWaiter = new BleDevice.ConfigHolder(this);
        return status((byte) 0x40, join(block, key), resultSignal);
    }

    /**
     * One block (0x41), or null when the reader reports a failure.
     */
    public synchronized byte[] read(byte block) throws CardNoResponseException {
        responseHandler = new ResponseSlot();
        device.dataWaiter = new BleDevice.ConfigHolder(this);
        return fetch((byte) 0x41, new byte[]{block}, responseHandler);
    }

    /**
     * Writes one block (0x41 with data).
     */
    public synchronized boolean write(byte block, byte[] data) throws CardNoResponseException {
        responseHandler = new ResponseSlot();
        device.dataWaiter = new BleDevice.ConfigHolder(this);
        exchange((byte) 0x41, join(block, data), responseHandler.semaphore);
        return responseHandler.flags[0];
    }
}
