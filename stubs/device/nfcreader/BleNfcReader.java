// Stand-in for the BLE NFC card reader (the device): it plays the peripheral through Robolectric's
// Bluetooth shadows and answers the app's command frames as PacketAssembler's table describes.
package nfcreader;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BleNfcReader {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int VERSION = 170;

    private final String name;
    private final String address;
    private final int rssi;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The reader's own thread: it answers commands and reports cards, as the device would. */
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private int continuationsLeft;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean largeFrames;
    private boolean autoSearch;
    private Card card;
    private boolean cardReported;
    private int authenticatedSector = -1;

    private BleNfcReader(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    /** Switches the reader on: it advertises every 200 ms and accepts a GATT connection. */
    public static BleNfcReader install(String name, String address, int rssi) {
        BleNfcReader reader = new BleNfcReader(name, address, rssi);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(reader::accept);
        reader.main.post(reader::advertise);
        return reader;
    }

    /** Puts a card into the reader's field, in place of any card there. */
    public synchronized void place(Card card) {
        this.card = card;
        cardReported = false;
        authenticatedSector = -1;
        radio.execute(this::reportCard);
    }

    /** Takes the card out of the field. */
    public synchronized void remove() {
        card = null;
    }

    private void advertise() {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[5 + text.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi,
                SystemClock.elapsedRealtimeNanos());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getBluetoothLeScanner() != null) {
            for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        main.postDelayed(this::advertise, 200);
    }

    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                byte[] frame = written.getValue().clone();
                radio.execute(() -> receive(frame));
                app.onCharacteristicWrite(gatt, written, status);
            }
        });
        main.post(() -> shadowOf(gatt).notifyConnection(address));
    }

    /** Gathers the frames of one command; a complete command is answered. */
    private synchronized void receive(byte[] frame) {
        if ((frame[0] & 0xC0) == 0) {
            command.reset();
            command.write(frame, 1, 1);
            command.write(frame, 4, frame.length - 4);
            continuationsLeft = frame[0] & 0x3F;
        } else {
            command.write(frame, 1, frame.length - 1);
            continuationsLeft--;
        }
        if (continuationsLeft == 0) {
            byte[] bytes = command.toByteArray();
            answer(bytes[0], Arrays.copyOfRange(bytes, 1, bytes.length));
        }
    }

    private void answer(byte cmd, byte[] p) {
        switch (cmd & 0xFF) {
            case 0x62:
                reply(0x63, card != null, card != null ? card.searchReply() : new byte[0]);
                break;
            case 0x63:
                autoSearch = p.length > 0 && p[0] == 1;
                reply(0x64, true, new byte[0]);
                reportCard();
                break;
            case 0xA0:
                reply(0xA1, true, new byte[]{(byte) (VERSION >> 8), (byte) VERSION});
                largeFrames = true;
                break;
            case 0x40:
                // Only the all-0xFF key in DEFAULT_KEY authenticates, and bytes written into a
                // sector trailer are never read back as keys. A MIFARE Classic card checks against
                // the key stored in that sector's trailer, so changing it changes which key works.
                boolean keyA = card != null && card.type == Card.MIFARE && p.length == 7
                        && Arrays.equals(Arrays.copyOfRange(p, 1, 7), Card.DEFAULT_KEY);
                authenticatedSector = keyA ? (p[0] & 0xFF) / 4 : -1;
                reply(0x41, keyA, new byte[0]);
                break;
            case 0x41:
                boolean allowed = card != null && card.type == Card.MIFARE && (p[0] & 0xFF) / 4 == authenticatedSector;
                reply(0x42, allowed && card.access(p[0] & 0xFF, 1, p.length == 17 ? Arrays.copyOfRange(p, 1, 17) : null),
                        allowed && p.length == 1 ? card.read(p[0] & 0xFF, 1) : new byte[0]);
                break;
            case 0xD0:
                pages(0xD1, p[0] & 0xFF, 4, null);
                break;
            case 0xD1:
                pages(0xD2, p[0] & 0xFF, (p[1] & 0xFF) - (p[0] & 0xFF) + 1, null);
                break;
            case 0xD2:
                pages(0xD3, p[0] & 0xFF, 1, Arrays.copyOfRange(p, 1, p.length));
                break;
            case 0xE0:
            case 0xE2:
                boolean vicinity = card != null && card.type == Card.ISO15693;
                byte[] data = (cmd & 0xFF) == 0xE2 ? Arrays.copyOfRange(p, 1, p.length) : null;
                boolean done = vicinity && card.access(p[0] & 0xFF, 1, data);
                reply((cmd & 0xFF) + 1, done, done && data == null ? card.read(p[0] & 0xFF, 1) : new byte[0]);
                break;
            default:
                reply((cmd & 0xFF) + 1, false, new byte[0]);
        }
    }

    /** Reads count pages from first, or writes data there, on an Ultralight card. */
    private void pages(int replyCommand, int first, int count, byte[] data) {
        boolean done = card != null && card.type == Card.ULTRALIGHT && card.access(first, count, data);
        reply(replyCommand, done, done && data == null ? card.read(first, count) : new byte[0]);
    }

    /** While auto search is on, each card that comes into the field is reported once. */
    private synchronized void reportCard() {
        if (autoSearch && card != null && !cardReported && gatt != null) {
            cardReported = true;
            reply(0x63, true, card.searchReply());
        }
    }

    /** Notifies one reply: first frame [n][cmd][SW1][SW2][data], continuations [0xC0|s][data]. */
    private void reply(int cmd, boolean ok, byte[] data) {
        int size = largeFrames ? 168 : 19;
        int first = Math.min(data.length, size - 3);
        int continuations = (data.length - first + size - 1) / size;
        ArrayList<byte[]> frames = new ArrayList<>();
        byte[] head = new byte[4 + first];
        head[0] = (byte) continuations;
        head[1] = (byte) cmd;
        head[2] = (byte) (ok ? 0x90 : 0x6A);
        head[3] = (byte) (ok ? 0x00 : 0x82);
        System.arraycopy(data, 0, head, 4, first);
        frames.add(head);
        for (int from = first, sequence = 1; sequence <= continuations; sequence++, from += size) {
            byte[] next = new byte[1 + Math.min(size, data.length - from)];
            next[0] = (byte) (0xC0 | sequence);
            System.arraycopy(data, from, next, 1, next.length - 1);
            frames.add(next);
        }
        BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        for (byte[] frame : frames) {
            notified.setValue(frame);
            app.onCharacteristicChanged(gatt, notified);
        }
    }

    /** A card for the reader's field: its type code, UID and memory (blocks or pages). */
    public static final class Card {
        static final int CPU = 1;
        static final int ISO14443B = 2;
        static final int FELICA = 3;
        static final int MIFARE = 4;
        static final int ISO15693 = 5;
        static final int ULTRALIGHT = 6;
        static final byte[] DEFAULT_KEY = {-1, -1, -1, -1, -1, -1};

        final int type;
        final byte[] uid;
        private final byte[] memory;
        private final int unit;

        private Card(int type, byte[] uid, int units, int unit) {
            this.type = type;
            this.uid = uid;
            this.memory = new byte[units * unit];
            this.unit = unit;
        }

        /** A card by its kind: cpu, typeb, felica, mifare, iso15693 or ultralight (with an NDEF text). */
        public static Card of(String kind, byte[] uid, String text) {
            switch (kind) {
                case "cpu":
                    return new Card(CPU, uid, 0, 1);
                case "typeb":
                    return new Card(ISO14443B, uid, 0, 1);
                case "felica":
                    return new Card(FELICA, uid, 0, 1);
                case "mifare":
                    // Memory starts all zero, including block 0 and the sector trailers, and every
                    // block can be written; on a MIFARE Classic card, block 0 holds the UID and
                    // manufacturer data and cannot be written, and each trailer holds the keys and
                    // access bits.
                    return new Card(MIFARE, uid, 64, 16);
                case "iso15693":
                    return new Card(ISO15693, uid, 28, 4);
                case "ultralight":
                    Card card = new Card(ULTRALIGHT, uid, 45, 4);
                    // The UID is copied raw into pages 0 to 2. On an Ultralight card those pages
                    // also hold check bytes computed from the UID and are read-only. Here every
                    // page can be written through access.
                    System.arraycopy(uid, 0, card.memory, 0, uid.length);
                    System.arraycopy(new byte[]{(byte) 0xE1, 0x10, 0x12, 0x00}, 0, card.memory, 12, 4);
                    byte[] ndef = textTlv(text == null ? "" : text);
                    System.arraycopy(ndef, 0, card.memory, 16, ndef.length);
                    return card;
                default:
                    throw new IllegalArgumentException("unknown card kind " + kind);
            }
        }

        /** TLV 03 len, one Well-Known "T" record (status 02, "en", UTF-8), then FE. */
        private static byte[] textTlv(String text) {
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream tlv = new ByteArrayOutputStream();
            tlv.write(0x03);
            tlv.write(body.length + 7);
            tlv.write(new byte[]{(byte) 0xD1, 0x01, (byte) (body.length + 3), 0x54, 0x02, 'e', 'n'}, 0, 7);
            tlv.write(body, 0, body.length);
            tlv.write(0xFE);
            return tlv.toByteArray();
        }

        /** The search reply's data: type, UID, then the card's rest (ATS or flags). */
        byte[] searchReply() {
            // The byte after the UID is always a single zero, not a real ATS or flags, whatever
            // the card type.
            byte[] reply = Arrays.copyOf(new byte[]{(byte) type}, 1 + uid.length + 1);
            System.arraycopy(uid, 0, reply, 1, uid.length);
            return reply;
        }

        /** Whether units first.. first+count-1 exist; with data, writes it there if it fits one unit each. */
        synchronized boolean access(int first, int count, byte[] data) {
            if ((first + count) * unit > memory.length || (data != null && data.length != count * unit)) {
                return false;
            }
            if (data != null) {
                System.arraycopy(data, 0, memory, first * unit, data.length);
            }
            return true;
        }

        synchronized byte[] read(int first, int count) {
            return Arrays.copyOfRange(memory, first * unit, (first + count) * unit);
        }
    }
}
