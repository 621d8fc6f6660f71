package card;

import app.ble.ResultSignal;
import app.ble.protocol.BleDevice;
import app.ble.protocol.PacketAssembler;
import app.ble.request.ResponseSlot;

import com.dk.bleNfc.Exception.CardNoResponseException;

import util.HexUtil;

import java.util.concurrent.Semaphore;

/**
 * A card that the reader found, made from its search reply. Commands to the card go through the
 * reader; see PacketAssembler for their bytes.
 */
public abstract class CardResponse {
    public final BleDevice device;
    /**
     * The UID bytes of the search reply (zeros for types 2 and 3).
     */
    public final byte[] uid;

    protected CardResponse(BleDevice device, byte[] uid) {
        this.device = device;
        this.uid = uid;
    }

    public String getUid() {
        return HexUtil.toHex(uid);
    }

    /**
     * The UID text, as getUid().
     */
    @Override
    public String toString() {
        return getUid();
    }

    /**
     * Sends one command and waits for the reply to release semaphore.
     */
    protected final void exchange(byte cmd, byte[] payload, Semaphore semaphore) throws CardNoResponseException {
        device.session.send(PacketAssembler.buildCommand(cmd, payload.length, payload));
        if (!BleDevice.await(semaphore)) {
            throw new CardNoResponseException("卡片无响应");
        }
    }

    /**
     * The data of the reply; null when the reader reports a failure.
     */
    protected final byte[] fetch(byte cmd, byte[] payload, ResponseSlot slot) throws CardNoResponseException {
        exchange(cmd, payload, slot.semaphore);
        return slot.results[0];
    }

    /**
     * Whether the reader reports success.
     */
    protected final boolean status(byte cmd, byte[] payload, ResultSignal signal) throws CardNoResponseException {
        exchange(cmd, payload, signal.semaphore);
        return signal.values[0];
    }

    protected static ResultSignal newSignal() {
        return new ResultSignal(new boolean[1], new Semaphore(0));
    }

    /**
     * first followed by rest.
     */
    protected static byte[] join(byte first, byte[] rest) {
        byte[] joined = new byte[1 + rest.length];
        joined[0] = first;
        System.arraycopy(rest, 0, joined, 1, rest.length);
        return joined;
    }
}
