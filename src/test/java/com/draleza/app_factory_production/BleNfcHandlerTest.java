/*
 * Robolectric tests that drive BleNfcHandler as Dart would. Method calls go through DartSide to
 * the ble_nfc channel, and events are collected from the ble_scan and ble_nfc_event streams. A
 * simulated BleNfcReader advertises at a fixed address and holds whichever card was placed last.
 * DartSide.pump advances time, so timed steps such as connection setup, scan reports and
 * auto-search polling can run. Most tests connect first, then place a card and search for it,
 * because the read and write calls act on the card the last search found.
 */
package com.draleza.app_factory_production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import example.DartSide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nfcreader.BleNfcReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.HexUtil;

/** The BLE scan, connection and NFC card jobs, through MainActivity's ble_nfc channels. */
@RunWith(RobolectricTestRunner.class)
public class BleNfcHandlerTest {
    private static final String BLE = "ble_nfc";
    private static final String ADDRESS = "11:22:33:44:55:66";
    private DartSide dart;
    private BleNfcReader reader;

    @Before
    public void start() {
        dart = new DartSide();
        // The reader is installed before each test, so scans see one advertiser named NFC-Reader
        // at ADDRESS with RSSI -48.
        reader = BleNfcReader.install("NFC-Reader", ADDRESS, -48);
    }

    /**
     * This builds a map from alternating keys and values, e.g. args("address", ADDRESS). An odd
     * number of arguments throws on the last missing value.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * This is used only where the call is expected to succeed with a map as its value.
     */
    private Map<?, ?> call(String method, Object arguments) {
        return (Map<?, ?>) dart.call(BLE, method, arguments).value;
    }

    /**
     * Events are collected before connecting so the connection event is caught. Pumping 1500 ms
     * lets the link setup finish, and the first entry of the returned list is then the connection
     * event.
     */
    private List<Object> connect() {
        List<Object> events = dart.listen("ble_nfc_event");
        assertEquals(true, dart.call(BLE, "connect", args("address", ADDRESS)).value);
        DartSide.pump(1500);
        return events;
    }

    private void place(String kind, String uid, String text) {
        // The uid is given as hex and decoded to bytes, e.g. 04A1B2C3D4E5F6 gives seven bytes.
        reader.place(BleNfcReader.Card.of(kind, HexUtil.fromHex(uid), text));
    }

    @Test
    public void scanAsksForPermissionsThenReportsAdvertisements() {
        List<Object> found = dart.listen("ble_scan");
        DartSide.Reply pending = new DartSide.Reply();
        // The call is invoked directly so the reply stays open while the permission request waits.
        // Its kind stays null until the permissions are answered.
        dart.activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(BLE, "startScan", null, pending);
        assertNull(pending.kind);
        dart.answerPermissions(true);
        assertEquals(true, pending.value);

        // After 300 ms the reader's advertisement has been reported. A second start, or a second
        // stop, is refused with its own error code.
        DartSide.pump(300);
        assertEquals("ALREADY_SCANNING", dart.call(BLE, "startScan", null).code);
        assertEquals(true, dart.call(BLE, "isScanning", null).value);
        assertEquals(true, dart.call(BLE, "stopScan", null).value);
        assertEquals("NOT_SCANNING", dart.call(BLE, "stopScan", null).code);
        assertEquals(false, dart.call(BLE, "isScanning", null).value);
        Map<?, ?> device = (Map<?, ?>) found.get(0);
        assertEquals("NFC-Reader", device.get("name"));
        assertEquals(ADDRESS, device.get("address"));
        assertEquals(-48, device.get("rssi"));
    }

    @Test
    public void deniedPermissionsRefuseTheScan() {
        DartSide.Reply reply = new DartSide.Reply();
        dart.activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(BLE, "startScan", null, reply);
        dart.answerPermissions(false);
        assertEquals("PERMISSION_DENIED", reply.code);
    }

    @Test
    public void connectsAndDisconnectsWithEvents() {
        // An empty address is refused with INVALID_ADDRESS.
        assertEquals("INVALID_ADDRESS", dart.call(BLE, "connect", args("address", "")).code);
        List<Object> events = connect();
        assertEquals(true, dart.call(BLE, "isConnected", null).value);
        assertEquals(true, dart.call(BLE, "disconnect", null).value);
        // Pumping 700 ms lets the disconnection finish before isConnected and the disconnection
        // event are checked.
        DartSide.pump(700);
        assertEquals(false, dart.call(BLE, "isConnected", null).value);
        assertEquals(args("type", "connection", "connected", true), events.get(0));
        assertEquals(args("type", "disconnection", "disconnected", true), events.get(1));
    }

    @Test
    public void aLinkLostWhileAConnectWaitsAnswersIt() {
        connect();
        DartSide.Reply again = new DartSide.Reply();
        // A second connect while already linked stays pending. Losing the link then answers it
        // with CONNECT_ERROR.
        dart.activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .invokeMethod(BLE, "connect", args("address", ADDRESS), again);
        DartSide.pump(300);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS))
                .simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        DartSide.pump(700);
        assertEquals("CONNECT_ERROR", again.code);
    }

    @Test
    public void connectTimesOutWhenNothingAnswers() {
        // Nothing advertises at this address, so the connect ends with CONNECT_TIMEOUT.
        assertEquals("CONNECT_TIMEOUT", dart.call(BLE, "connect", args("address", "11:22:33:44:55:00")).code);
    }

    @Test
    public void searchCardOnceReportsTheCardInTheField() {
        // Before connecting, the call fails. Once connected with no card present, the call
        // succeeds but reports isSuccess false.
        assertEquals("DEVICE_NOT_CONNECTED", dart.call(BLE, "searchCardOnce", null).code);
        connect();
        assertEquals(false, call("searchCardOnce", null).get("isSuccess"));

        place("ultralight", "04A1B2C3D4E5F6", "Hello factory");
        Map<?, ?> card = call("searchCardOnce", null);
        assertEquals(true, card.get("isSuccess"));
        // An ultralight card is reported as type 6, named Ultralight, with its uid as upper-case
        // hex.
        assertEquals(6, card.get("cardType"));
        assertEquals("Ultralight", card.get("cardTypeName"));
        assertEquals("04A1B2C3D4E5F6", card.get("cardSn"));
        assertEquals("Hello factory", card.get("ndefText"));
        place("ultralight", "04A1B2C3D4E5F6", "Hello"); // the whole message within page 4's read
        assertEquals("Hello", call("searchCardOnce", null).get("ndefText"));
    }

    @Test
    public void readNdefTextReadsEachCardType() {
        connect();
        assertEquals("NO_CARD", dart.call(BLE, "readNdefText", null).code);
        // Each row gives a kind, a uid and the expected cardType. The uids are 4 bytes long,
        // except 8 bytes for iso15693 and 7 for ultralight.
        String[][] cards = {
            {"cpu", "1A2B3C4D", "1"}, {"typeb", "1A2B3C4D", "2"}, {"felica", "1A2B3C4D", "3"},
            {"mifare", "1A2B3C4D", "4"}, {"iso15693", "E004010012345678", "5"},
            {"ultralight", "04A1B2C3D4E5F6", "6"},
        };
        for (String[] kind : cards) {
            place(kind[0], kind[1], "text of " + kind[0]);
            // Each card is searched for first, because readNdefText reads the card found last.
            // Inside the loop only the type and the text's class are checked, and the exact text
            // is checked once for the last card, the ultralight one.
            call("searchCardOnce", null);
            Map<?, ?> read = call("readNdefText", null);
            assertEquals(Integer.parseInt(kind[2]), read.get("cardType"));
            assertTrue(read.get("text") instanceof String);
        }
        assertEquals("text of ultralight", call("readNdefText", null).get("text"));
    }

    @Test
    public void writeCardWritesWhatALaterReadShows() {
        connect();
        place("mifare", "1A2B3C4D", null);
        call("searchCardOnce", null);
        // Empty data is refused with INVALID_DATA.
        assertEquals("INVALID_DATA", dart.call(BLE, "writeCard", args("data", "", "blockNumber", 4)).code);
        // A Mifare block takes 16 bytes, written as 32 hex digits, and the text read back ends
        // with the same hex.
        assertEquals(true, call("writeCard", args("data", "00112233445566778899AABBCCDDEEFF", "blockNumber", 4)).get("success"));
        assertTrue(((String) call("readNdefText", null).get("text")).endsWith("00112233445566778899AABBCCDDEEFF"));

        place("iso15693", "E004010012345678", null);
        call("searchCardOnce", null);
        // An ISO 15693 block here takes four bytes, written as 8 hex digits, at block 0.
        assertEquals(true, call("writeCard", args("data", "CAFEBABE", "blockNumber", 0)).get("success"));
        assertTrue(((String) call("readNdefText", null).get("text")).endsWith("CAFEBABE"));

        place("ultralight", "04A1B2C3D4E5F6", "old");
        call("searchCardOnce", null);
        // For ultralight the data is plain text, not hex, and it reads back exactly as written.
        assertEquals(true, call("writeCard", args("data", "Line 7 checked", "blockNumber", 4)).get("success"));
        assertEquals("Line 7 checked", call("readNdefText", null).get("text"));

        place("cpu", "1A2B3C4D", null);
        call("searchCardOnce", null);
        // A cpu card cannot be written and gets UNSUPPORTED_CARD.
        assertEquals("UNSUPPORTED_CARD", dart.call(BLE, "writeCard", args("data", "00", "blockNumber", 1)).code);
    }

    @Test
    public void autoSearchReportsEachCardEnteringTheFieldOnce() {
        List<Object> events = connect();
        // The card is already in the field when the search starts and is reported once. Placing
        // the same card again is skipped, and removing it and then placing an iso15693 card gives
        // a second report.
        place("cpu", "1A2B3C4D", null);
        assertEquals(true, dart.call(BLE, "startAutoSearch", null).value);
        DartSide.pump(800);
        place("cpu", "1A2B3C4D", null);
        DartSide.pump(700);
        reader.remove();
        place("iso15693", "E004010012345678", null);
        // Pumping 1500 ms covers several 500 ms polls, and the search must still be running
        // afterwards.
        DartSide.pump(1500);
        assertEquals(true, dart.call(BLE, "isSearching", null).value);
        assertEquals(true, dart.call(BLE, "stopAutoSearch", null).value);
        assertEquals(false, dart.call(BLE, "isSearching", null).value);

        // Entry 0 is the connection event, so exactly two cardDetected events must follow, each
        // carrying its cardType and uid.
        List<Object> cards = events.subList(1, events.size());
        assertEquals(2, cards.size());
        assertEquals("cardDetected", ((Map<?, ?>) cards.get(0)).get("type"));
        assertEquals(1, ((Map<?, ?>) cards.get(0)).get("cardType"));
        assertEquals("1A2B3C4D", ((Map<?, ?>) cards.get(0)).get("uid"));
        assertEquals(5, ((Map<?, ?>) cards.get(1)).get("cardType"));
        assertEquals("E004010012345678", ((Map<?, ?>) cards.get(1)).get("uid"));
    }
}
