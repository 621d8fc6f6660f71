/*
 * Feeds hand-built CmdFrame objects into UrAxDataHandle, GpioDataHandle and RxUsbDataHandle. Each
 * test checks where every frame ends up: in a tag list, a reply queue, a poll queue or a callback.
 * RxUsbDataHandle's callbacks arrive through the main looper, so that test idles it before
 * asserting.
 */
package com.rscja.team.qcom.datahandle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frame sorting by the three data handles. */
@RunWith(RobolectricTestRunner.class)
public class DataHandleTest {

    /**
     * Payload values are int literals narrowed to byte, so chars such as 'A' (65) can be passed
     * directly; cmd and subCmd are stored as given.
     */
    private static CmdFrame frame(int cmd, int subCmd, int... payload) {
        CmdFrame f = new CmdFrame();
        f.cmd = cmd;
        f.subCmd = subCmd;
        f.data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            f.data[i] = (byte) payload[i];
        }
        return f;
    }

    @Test
    public void urAxSortsTagsFromReplies() {
        UrAxDataHandle handle = new UrAxDataHandle();
        CmdFrame tag = frame(0x83, 0, 1);
        CmdFrame latest = frame(0x11, 0, 3);
        // The 0x83 frame lands in tagCmdList and the other two go to cmdQueue, where 0x11 replaces
        // 0x10. accept is expected to be false for the tag and true for the queued reply.
        handle.addCmdList(tag);
        handle.addCmdList(frame(0x10, 0, 2));
        handle.addCmdList(latest);
        assertEquals(Arrays.asList(tag), new ArrayList<>(handle.tagCmdList));
        assertEquals(Arrays.asList(latest), new ArrayList<>(handle.cmdQueue)); // only the last reply is kept
        assertFalse(handle.accept(tag));
        assertTrue(handle.accept(latest));
    }

    @Test
    public void gpioReportsAreQueuedOrCalledBackOnChange() {
        GpioDataHandle handle = new GpioDataHandle();
        CmdFrame report = frame(0xA2, 0x14, 0, 0, 0x05);
        // With no callback set, the report is kept for pollGpioCmd; once setGPIStateCallback is
        // called, reports go to the callback and pollGpioCmd returns null.
        assertFalse(handle.accept(report));
        handle.addCmdList(report);
        assertSame(report, handle.pollGpioCmd()); // queued while no callback is set
        List<List<Integer>> reports = new ArrayList<>();
        handle.setGPIStateCallback(states -> {
            List<Integer> values = new ArrayList<>();
            for (GPIStateEntity s : states) {
                values.add(s.getState());
            }
            reports.add(values);
        });
        // The first 0x05 is reported even though the same value was polled before the callback was
        // set. The repeat is dropped and 0x03 reports again, giving two callbacks from three
        // frames: [1,0,1,1], then [0,1,1,1].
        handle.addCmdList(frame(0xA2, 0x14, 0, 0, 0x05));
        handle.addCmdList(frame(0xA2, 0x14, 0, 0, 0x05)); // repeated: not reported
        handle.addCmdList(frame(0xA2, 0x14, 0, 0, 0x03));
        assertEquals(Arrays.asList(Arrays.asList(1, 0, 1, 1), Arrays.asList(0, 1, 1, 1)), reports);
        assertNull(handle.pollGpioCmd());
    }

    @Test
    public void rxSortsKeysAndBarcodes() {
        RxUsbDataHandle handle = new RxUsbDataHandle();
        List<String> keys = new ArrayList<>();
        List<byte[]> barcodes = new ArrayList<>();
        handle.setKeyEventCallback(new KeyEventCallback() {
            public void onKeyUp(int keyCode) {
                keys.add("up " + keyCode);
            }

            public void onKeyDown(int keyCode) {
                keys.add("down " + keyCode);
            }
        });
        handle.setBarcodeDecodeCallback(result -> barcodes.add(result.getData()));
        CmdFrame tag = frame(0xEC, 0, 1);
        handle.addCmdList(tag);
        // 0xE6 with 0x20 gives a key down of 32, and with 0x04 a key up of 4. The 0xE5 barcode
        // drops its first payload byte, leaving AB. None of these frames stays in cmdQueue, and
        // only 0xEC goes to tagCmdList.
        handle.addCmdList(frame(0xE6, 0, 0x20));
        handle.addCmdList(frame(0xE6, 0, 0x04));
        handle.addCmdList(frame(0xE5, 0, 0x02, 'A', 'B'));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("down 32", "up 4"), keys);
        assertEquals(1, barcodes.size());
        assertArrayEquals(new byte[]{'A', 'B'}, barcodes.get(0));
        assertEquals(Arrays.asList(tag), new ArrayList<>(handle.tagCmdList));
        assertTrue(handle.cmdQueue.isEmpty());
    }
}
