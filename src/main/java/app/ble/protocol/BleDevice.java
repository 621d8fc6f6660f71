package app.ble.protocol;

import app.ble.BleManager;
import app.ble.ResultSignal;
import app.ble.nfc.CallContext;
import app.ble.request.CommandRequest;
import app.ble.request.ConfigRequest;
import app.ble.request.NotifyRequest;
import app.ble.request.PacketRequest;
import app.ble.request.QueryRequest;
import app.ble.request.ReadRequest;
import app.ble.request.ResponseSlot;
import app.ble.request.SyncRequest;
import app.ble.request.WriteRequest;

import card.CardResponse;

import protocol.ProtocolHandler;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The reader. A command sets the field its reply is routed to (see BleGattCallback) before it is
 * sent; the card fields hold the card of the last search reply.
 */
public final class BleDevice {
    /**
     * Longest wait, in ms, for a write acknowledgement or for a reply.
     */
    public static final long TIMEOUT_MS = 2000;

    public BleManager session;
    /**
     * Set by each auto-search reply (0x64) to its success.
     */
    public boolean active;
    public PacketAssembler assembler;
    /**
     * The searchCardOnce call that 0x63 replies are answered to.
     */
    public CallContext callContext;
    public byte requestType;
    /**
     * Told the result of the last setAutoSearch.
     */
    public ProtocolHandler statusListener;

    // Reply routes, set by the command waiting for them.
    public VersionWaiter versionWaiter;
    public CommandHolder commandDataHandler;
    public CommandHolder commandResultHandler;
    public ConfigHolder resultWaiter;
    public ConfigHolder dataWaiter;
    public QueryRequest queryRequest;
    public ResponseSlot responseSlot;
    public ResultSignal resultSignal;

    // Card of the last search reply, by type 1..7; the others are null.
    public PacketRequest packetRequest;
    public NotifyRequest notifyRequest;
    public WriteRequest writeRequest;
    public ConfigRequest configRequest;
    public CommandRequest commandRequest;
    public SyncRequest syncRequest;
    public ReadRequest readRequest;

    /**
     * Asks the reader's version (0xA0) and waits for the reply, which decides the frame size.
     * True when large frames are on.
     */
    public boolean setBle5Transfer() {
        Semaphore replied = new Semaphore(0);
        versionWaiter = new VersionWaiter(replied);
        session.send(PacketAssembler.buildCommand((byte) 0xA0, 0, new byte[0]));
        await(replied);
        return PacketAssembler.largeFrames;
    }

    /**
     * The card of the last search reply, or null.
     */
    public CardResponse getCard() {
        CardResponse[] cards = {packetRequest, notifyRequest, writeRequest, configRequest,
                commandRequest, syncRequest, readRequest};
        for (CardResponse card : cards) {
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /**
     * Turns the reader's auto search on or off (0x63). The reply goes to listener, which may be
     * null.
     */
    public void setAutoSearch(boolean on, ProtocolHandler listener) {
        statusListener = listener;
        session.send(PacketAssembler.buildCommand((byte) 0x63, 1, new byte[]{(byte) (on ? 1 : 0)}));
    }

    /**
     * Waits up to TIMEOUT_MS for one permit. False on timeout or interrupt.
     */
    public static boolean await(Semaphore semaphore) {
        try {
            return semaphore.tryAcquire(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * Route of the 0xA1 reply: value is the Semaphore it releases.
     */
    public static final class VersionWaiter {
        public final Object value;

        public VersionWaiter(Object value) {
            this.value = value;
        }
    }

    /**
     * Route of the 0xE1 and 0xE3 replies to the ISO15693 card that asked.
     */
    public static final class CommandHolder {
        public final CommandRequest request;

        public CommandHolder(CommandRequest request) {
            this.request = request;
        }
    }

    /**
     * Route of the 0x41 and 0x42 replies to the Mifare card that asked.
     */
    public static final class ConfigHolder {
        public final ConfigRequest target;

        public ConfigHolder(ConfigRequest target) {
            this.target = target;
        }
    }
}
