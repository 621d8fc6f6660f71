/*
 * Drives MainActivity from the Dart side of its channels through DartSide. call sends a method
 * call on a named channel and returns a Reply with a value, a kind or an error code. listen
 * returns a live list of one event channel's events, and pump lets background work run. The tests
 * cover RFID init, scanning, power, memory mode, a reader fault during a scan, and key presses.
 */
package com.draleza.app_factory_production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import example.DartSide;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RFID and key jobs, and the start itself, through MainActivity's channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String RFID = "rfid_channel";
    private DartSide dart;

    @Before
    public void start() {
        // Runs on the getInstance() reader before each test, and the scanning test places its tag
        // through that reader; a new DartSide is then made for each test.
        RFIDWithUHFUART.getInstance().clearField();
        dart = new DartSide();
    }

    @Test
    public void startsWithItsSixChannels() {
        // Four event channels are listened to here, and two method channels, rfid_channel and
        // ble_nfc, are called below, making six in all.
        for (String channel : new String[]{"rfid_event_channel", "key_event_channel", "ble_scan", "ble_nfc_event"}) {
            dart.listen(channel);
        }
        assertEquals(false, dart.call(RFID, "isScanning", null).value);
        assertEquals("notImplemented", dart.call(RFID, "readTag", null).kind);
        assertEquals("notImplemented", dart.call("ble_nfc", "noSuchMethod", null).kind);
    }

    @Test
    public void rfidIsSupportedOnlyAfterInit() {
        // Before initRFID, checkRfidSupport is false and getVersion fails with NO_READER; after
        // it, the version reply is a map with software and hardware keys.
        assertEquals(false, dart.call(RFID, "checkRfidSupport", null).value);
        assertEquals("NO_READER", dart.call(RFID, "getVersion", null).code);
        assertEquals(true, dart.call(RFID, "initRFID", null).value);
        assertEquals(true, dart.call(RFID, "checkRfidSupport", null).value);
        Map<?, ?> version = (Map<?, ?>) dart.call(RFID, "getVersion", null).value;
        assertTrue(version.containsKey("software") && version.containsKey("hardware"));
    }

    @Test
    public void scanningSendsEachTagReadAsAnEvent() {
        assertEquals("NO_READER", dart.call(RFID, "startScanning", null).code);
        dart.call(RFID, "initRFID", null);
        // The tag is placed before the scan, and the event list is taken before startScanning so
        // that it collects from the scan's first read.
        RFIDWithUHFUART.getInstance().placeTag("E200001", "T0001", "U01", "-52");
        List<Object> events = dart.listen("rfid_event_channel");

        assertEquals("Scanning started", dart.call(RFID, "startScanning", null).value);
        assertEquals("ALREADY_SCANNING", dart.call(RFID, "startScanning", null).code);
        // Tags arrive as events from background work, so the test pumps at most 50 times 50 ms,
        // 2500 ms in all, and stops as soon as the first event is in; if none comes, events.get(0)
        // below fails.
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            DartSide.pump(50);
        }
        assertEquals(true, dart.call(RFID, "isScanning", null).value);
        assertEquals("Scanning stopped", dart.call(RFID, "stopScanning", null).value);
        assertEquals(false, dart.call(RFID, "isScanning", null).value);

        Map<?, ?> tag = (Map<?, ?>) events.get(0);
        assertEquals("E200001", tag.get("epc"));
        assertEquals("T0001", tag.get("tid"));
        assertEquals("", tag.get("user"));
        assertEquals("-52", tag.get("rssi"));
    }

    @Test
    public void aReaderFaultEndsTheScanWithAnErrorEvent() throws Exception {
        dart.call(RFID, "initRFID", null);
        // After initRFID, reflection replaces the private mReader with a reader whose
        // inventorySingleTag throws IllegalStateException.
        Field reader = MainActivity.class.getDeclaredField("mReader");
        reader.setAccessible(true);
        reader.set(dart.activity, new RFIDWithUHFUART() {
            @Override
            public synchronized UHFTAGInfo inventorySingleTag() {
                throw new IllegalStateException("UART lost");
            }
        });
        List<Object> events = dart.listen("rfid_event_channel");

        DartSide.Reply started = dart.call(RFID, "startScanning", null);
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            DartSide.pump(50);
        }
        // startScanning still answers with success; the fault reaches Dart only as one error
        // event, error CODE: message, with the exception text after Scanning error:.
        assertEquals("Scanning started", started.toString());
        assertEquals(Collections.singletonList("error SCAN_ERROR: Scanning error: UART lost"), events);
        // The failed scan clears the scanning flag, so a new startScanning is accepted;
        // stopScanning then ends that second scan before the test returns.
        assertEquals(false, dart.call(RFID, "isScanning", null).value);
        assertEquals("Scanning started", dart.call(RFID, "startScanning", null).value);
        dart.call(RFID, "stopScanning", null);
    }

    @Test
    public void powerIsKeptWithinOneToThirty() {
        dart.call(RFID, "initRFID", null);
        // 20 is accepted and read back; 31 fails with INVALID_POWER and a map without power fails
        // with INVALID_ARGUMENT, and neither rejected call changes the stored 20.
        assertEquals(true, dart.call(RFID, "setPower", Collections.singletonMap("power", 20)).value);
        assertEquals(20, dart.call(RFID, "getPower", null).value);
        assertEquals("INVALID_POWER", dart.call(RFID, "setPower", Collections.singletonMap("power", 31)).code);
        assertEquals("INVALID_ARGUMENT", dart.call(RFID, "setPower", Collections.emptyMap()).code);
        assertEquals(20, dart.call(RFID, "getPower", null).value);
    }

    @Test
    public void memoryModeIsEpcAndTid() {
        dart.call(RFID, "initRFID", null);
        assertEquals(true, dart.call(RFID, "setMemoryMode", null).value);
        Map<?, ?> mode = (Map<?, ?>) dart.call(RFID, "getMemoryMode", null).value;
        assertEquals(1, mode.get("mode"));
        assertEquals("EPC_TID", mode.get("description"));
    }

    @Test
    public void keyPressesReachTheKeyChannelWhileListened() {
        List<Object> events = dart.listen("key_event_channel");
        // F1 arrives while key_event_channel is listened to, but F2 comes after cancel and is not
        // delivered, so exactly one event is expected, with keyName from KeyEvent.keyCodeToString
        // and no error key.
        dart.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        dart.cancel("key_event_channel");
        dart.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));

        assertEquals(1, events.size());
        Map<?, ?> key = (Map<?, ?>) events.get(0);
        assertEquals(KeyEvent.KEYCODE_F1, key.get("keyCode"));
        assertEquals(KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F1), key.get("keyName"));
        assertFalse(key.containsKey("error"));
    }
}
