package app.ble.request;

import app.ble.ResultSignal;
import app.ble.protocol.BleDevice;

import card.CardResponse;

import com.dk.bleNfc.Exception.CardNoResponseException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Card type 6, Ultralight: 4-byte pages, NDEF message from page 4.
 */
public final class SyncRequest extends CardResponse {
    public ResponseSlot dataSlot;
    /**
     * The page after the last one read; longRead starts there.
     */
    public int position;

    public SyncRequest(BleDevice device, byte[] uid) {
        super(device, uid);
    }

    /**
     * Four pages from page (0xD0), 16 bytes, or null when the reader reports a failure.
     */
    public synchronized byte[] read(byte page) throws CardNoResponseException {
        dataSlot = new ResponseSlot();
        device.queryRequest = new QueryRequest(this);
        byte[] data = fetch((byte) 0xD0, new byte[]{page}, dataSlot);
        position = (page & 0xFF) + 4;
        return data;
    }

    /**
     * Pages from position to lastPage (0xD1), 4 bytes each, or null on a failure. The reply lands
     * in slot, or in a new slot when it is null.
     */
    public synchronized byte[] longRead(byte lastPage, ResponseSlot slot) throws CardNoResponseException {
        ResponseSlot target = slot != null ? slot : new ResponseSlot();
        device.responseSlot = target;
        return fetch((byte) 0xD1, new byte[]{(byte) position, lastPage}, target);
    }

    /**
     * The text of the NDEF Text record from page 4; "" for an empty message.
     */
    public synchronized String readText() throws CardNoResponseException {
        byte[] memory = readPages((byte) 4);
        if (memory[0] != 0x03) {
            throw new CardNoResponseException("无NDEF数据");
        }
        int start = 2;
        int length = memory[1] & 0xFF;
        if (length == 0xFF) {
            start = 4;
            length = (memory[2] & 0xFF) << 8 | memory[3] & 0xFF;
        }
        if (length == 0) {
            return "";
        }
        for (int page = 8; memory.length < start + length; page += 4) {
            byte[] more = readPages((byte) page);
            memory = Arrays.copyOf(memory, memory.length + more.length);
            System.arraycopy(more, 0, memory, memory.length - more.length, more.length);
        }
        // Record: header (SR 0x10, IL 0x08), type length, payload length (1 or 4 bytes), ID
        // length, type, ID, then the payload: status byte (UTF-16 0x80, language length), text.
        int header = memory[start] & 0xFF;
        int i = start + 2;
        int payloadLength;
        if ((header & 0x10) != 0) {
            payloadLength = memory[i++] & 0xFF;
        } else {
            payloadLength = ByteBuffer.wrap(memory, i, 4).getInt();
            i += 4;
        }
        int idLength = (header & 0x08) != 0 ? memory[i++] & 0xFF : 0;
        i += (memory[start + 1] & 0xFF) + idLength;
        int status = memory[i] & 0xFF;
        int languageLength = status & 0x3F;
        return new String(memory, i + 1 + languageLength, payloadLength - 1 - languageLength,
                (status & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8);
    }

    /**
     * Writes text as the card's NDEF message: one Text record, language "en", UTF-8, from page 4.
     */
    public synchronized void writeText(String text) throws CardNoResponseException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        int payloadLength = 3 + body.length;
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        if (payloadLength < 256) {
            record.write(0xD1);
            record.write(1);
            record.write(payloadLength);
        } else {
            record.write(0xC1);
            record.write(1);
            record.write(ByteBuffer.allocate(4).putInt(payloadLength).array(), 0, 4);
        }
        record.write('T');
        record.write(2);
        record.write('e');
        record.write('n');
        record.write(body, 0, body.length);
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        tlv.write(0x03);
        if (record.size() < 0xFF) {
            tlv.write(record.size());
        } else {
            tlv.write(0xFF);
            tlv.write(record.size() >> 8);
            tlv.write(record.size());
        }
        tlv.write(record.toByteArray(), 0, record.size());
        tlv.write(0xFE);
        byte[] pages = Arrays.copyOf(tlv.toByteArray(), (tlv.size() + 3) / 4 * 4);
        for (int i = 0; i < pages.length; i += 4) {
            ResultSignal signal = newSignal();
            device.resultSignal = signal;
            byte[] payload = join((byte) (4 + i / 4), Arrays.copyOfRange(pages, i, i + 4));
            if (!status((byte) 0xD2, payload, signal)) {
                throw new CardNoResponseException("写入第" + (4 + i / 4) + "页失败");
            }
        }
    }

    /**
     * read(page), with a failure reported as an exception.
     */
    private byte[] readPages(byte page) throws CardNoResponseException {
        byte[] data = read(page);
        if (data == null) {
            throw new CardNoResponseException("读取第" + (page & 0xFF) + "页失败");
        }
        return data;
    }
}
