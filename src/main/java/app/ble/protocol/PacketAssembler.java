package app.ble.protocol;

/**
 * Frames of the reader's protocol. {@link app.ble.BleGattCallback} reassembles the reader's
 * replies into this object; {@link #buildCommand} makes the phone's commands in the same format.
 * <p>
 * First frame: {@code [0b00nnnnnn] [cmd] [P1] [P2] [data...]}, n = number of continuation frames.
 * Continuation: {@code [0b11ssssss] [data...]}, s = 1..n. The phone writes frames of 20 bytes (16
 * data bytes in the first, 19 in each continuation), or 169 bytes (165 / 168) once the 0xA0 reply
 * has set {@link #largeFrames}. In a command P1 P2 carry buildCommand's int, big-endian (the
 * payload length); in a reply they are the status word SW1 SW2, and SW1 = 0x90 means success.
 * The reply to command {@code cmd} has command byte {@code cmd + 1}.
 * <p>
 * Commands the phone sends (payload bytes in order; every wait ends after
 * {@link BleDevice#TIMEOUT_MS}):
 * <table>
 * <tr><th>cmd</th><th>sent by</th><th>payload</th><th>reply</th><th>reply data when 90 00</th></tr>
 * <tr><td>0x62</td><td>searchCardOnce</td><td>02</td><td>0x63</td><td>card type, UID, rest (see
 *   BleGattCallback case 98); SW1 other than 0x90 or no data: no card</td></tr>
 * <tr><td>0x63</td><td>BleDevice.setAutoSearch</td><td>01 on, 00 off</td><td>0x64</td><td>none.
 *   While on, the reader also sends an unasked 0x63 search reply for each card that comes into
 *   its field</td></tr>
 * <tr><td>0xA0</td><td>BleDevice.setBle5Transfer</td><td>none</td><td>0xA1</td><td>version, 2
 *   bytes big-endian; 170 or more turns on 169-byte frames both ways</td></tr>
 * <tr><td>0x40</td><td>ConfigRequest.authenticate (Mifare)</td><td>block, key A (6)</td>
 *   <td>0x41</td><td>none; SW1 says accepted or refused</td></tr>
 * <tr><td>0x41</td><td>ConfigRequest.read</td><td>block</td><td>0x42</td><td>the block, 16
 *   bytes</td></tr>
 * <tr><td>0x41</td><td>ConfigRequest.write</td><td>block, data (16)</td><td>0x42</td>
 *   <td>none</td></tr>
 * <tr><td>0xD0</td><td>SyncRequest.read (Ultralight)</td><td>page</td><td>0xD1</td><td>16 bytes,
 *   pages page..page+3</td></tr>
 * <tr><td>0xD1</td><td>SyncRequest.longRead</td><td>first page, last page</td><td>0xD2</td>
 *   <td>4 bytes per page, first to last</td></tr>
 * <tr><td>0xD2</td><td>SyncRequest page write (writeText)</td><td>page, data (4)</td>
 *   <td>0xD3</td><td>none</td></tr>
 * <tr><td>0xE0</td><td>CommandRequest.read (ISO15693)</td><td>block</td><td>0xE1</td><td>the
 *   block, 4 bytes (a 5-byte reply loses its first byte, a flags byte)</td></tr>
 * <tr><td>0xE2</td><td>CommandRequest.write</td><td>block, data (4)</td><td>0xE3</td>
 *   <td>none</td></tr>
 * </table>
 * A failed reply (SW1 other than 0x90) makes a read return null and a write or authenticate
 * return false. Ultralight NDEF text sits as TLV 0x03 from page 4: {@code 03 len} (or {@code 03
 * FF hi lo}), one Well-Known "T" record (status 02, "en", UTF-8 text), then {@code FE}.
 */
public final class PacketAssembler {
    /**
     * Set by the 0xA0 reply: 168 data bytes per continuation frame instead of 19.
     */
    public static boolean largeFrames;
    public static int lastSequence;

    public DeviceSession session;
    public byte[] buffer;
    public final byte[] statusWord = new byte[2];
    public int frameCount;
    public byte command;
    public int length;

    /**
     * Bytes per written frame: 20, or 169 with large frames.
     */
    public static int frameSize() {
        return largeFrames ? 169 : 20;
    }

    /**
     * All frames of one command, back to back; every frame but the last is frameSize() long.
     * For example buildCommand((byte) 0x62, 1, {2}) gives 00 62 00 01 02.
     */
    public static byte[] buildCommand(byte cmd, int param, byte[] payload) {
        int size = frameSize();
        int first = Math.min(payload.length, size - 4);
        int continuations = (payload.length - first + size - 2) / (size - 1);
        byte[] frames = new byte[4 + payload.length + continuations];
        frames[0] = (byte) continuations;
        frames[1] = cmd;
        frames[2] = (byte) (param >> 8);
        frames[3] = (byte) param;
        System.arraycopy(payload, 0, frames, 4, first);
        int from = first;
        int to = 4 + first;
        for (int sequence = 1; sequence <= continuations; sequence++) {
            int length = Math.min(size - 1, payload.length - from);
            frames[to] = (byte) (0xC0 | sequence);
            System.arraycopy(payload, from, frames, to + 1, length);
            from += length;
            to += 1 + length;
        }
        return frames;
    }
}
