/*
 * Checks how the IScanner implementations talk to the keyboard helper. ScannerImpl sends
 * broadcasts addressed to ScannerUtility.scanner_pkg, while BroadcastScanner sends them with no
 * package. The UHF working state is read from Settings.System and watched there, and parameter
 * queries block until the helper's reply broadcast comes. Robolectric records the sent broadcasts
 * on the Application, and answered plays the helper for queries run on another thread.
 */
package com.rscja.team.qcom.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.rscja.scanner.IScanner;
import com.rscja.scanner.utility.ScannerUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keyboard-helper control through IScanner: ScannerImpl and BroadcastScanner. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<Intent> sent() {
        return shadowOf(app).getBroadcastIntents();
    }

    /** Runs the query off the main thread, answers its request broadcast, and returns its result. */
    private <T> T answered(Callable<T> query, String request, Intent answer) throws Exception {
        FutureTask<T> result = new FutureTask<>(query);
        new Thread(result).start();
        // Iterates a copy because the query thread may add to the recorded broadcasts meanwhile;
        // it polls every 10 ms until the request action shows up, so the answer always follows the
        // request.
        while (new ArrayList<>(sent()).stream().noneMatch(i -> request.equals(i.getAction()))) {
            Thread.sleep(10);
        }
        app.sendBroadcast(answer);
        // Receivers run on the main looper, so it is idled every 10 ms until the query's future
        // completes; result.get() then returns the value or rethrows the failure.
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void scannerImplSendsToTheKeyboardHelper() {
        IScanner scanner = ScannerImpl.getInstance();
        scanner.enableVibrate(app, true);
        scanner.setOutputMode(app, 2);
        scanner.open(null); // a null context sends nothing
        // Two calls make two broadcasts, each addressed to the helper package: the vibrate action
        // with vibrate set to true, then one carrying mode 2.
        assertEquals(2, sent().size());
        for (Intent i : sent()) {
            assertEquals(ScannerUtility.scanner_pkg, i.getPackage());
        }
        assertEquals("com.rscja.scanner.action.VIBRATE_BARCODE_RFID", sent().get(0).getAction());
        assertTrue(sent().get(0).getBooleanExtra("vibrate", false));
        assertEquals(2, sent().get(1).getIntExtra("mode", -1));
    }

    @Test
    public void broadcastScannerSendsImplicitIntents() {
        IScanner scanner = BroadcastScanner.getInstance();
        scanner.setScanKey(app, 1, new int[]{10, 20, 30});
        assertEquals("android.intent.action.SCAN_KEY_CONFIG_BARCODE_RFID", sent().get(0).getAction());
        assertNull(sent().get(0).getPackage());
        // Keys {10, 20, 30}, given with 1, are expected to go out as scanKey {10, 10, 20, 20}.
        assertArrayEquals(new int[]{10, 10, 20, 20}, sent().get(0).getIntArrayExtra("scanKey"));
    }

    @Test
    public void uhfWorkStateComesFromSettings() {
        IScanner scanner = ScannerImpl.getInstance();
        List<Boolean> states = new ArrayList<>();
        List<Boolean> replaced = new ArrayList<>();
        // The second listener replaces the first, so after the setting flips to 1 only states gets
        // true and replaced stays empty.
        scanner.setOnUhfWorkStateListener(app, replaced::add);
        scanner.setOnUhfWorkStateListener(app, states::add);
        assertFalse(scanner.isUhfWorking(app));
        Settings.System.putInt(app.getContentResolver(), "com_scanner_uhf_inventory_working", 1);
        // The settings change is delivered through the main looper, so the looper is idled before
        // isUhfWorking and the listener are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isUhfWorking(app));
        assertEquals(Arrays.asList(true), states);
        assertTrue(replaced.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> scanner.isUhfWorking(null));
    }

    @Test
    public void queriesWaitForTheHelpersAnswer() throws Exception {
        ScannerImpl scanner = ScannerImpl.getInstance();
        Intent zebra = new Intent(ScannerImpl.ACTION_ZEBRA_PARAMETER_RESPONSE).putExtra("paramValue", 7);
        // getParam_zebra sends paramId 3 and returns the paramValue of the response, here 7.
        assertEquals(7, (int) answered(() -> scanner.getParam_zebra(app, 3),
                "com.rscja.scanner.action.SCAN_ZEBRA_PARAM_GET", zebra));
        assertEquals(3, sent().get(0).getIntExtra("paramId", -1));
        // Asked on the main thread, with the helper answering from its own thread.
        HandlerThread helper = new HandlerThread("keyboard helper");
        helper.start();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent request) {
                app.sendBroadcast(new Intent(ScannerImpl.ACTION_ZEBRA_PARAMETER_RESPONSE).putExtra("paramValue", 9));
            }
        }, new IntentFilter("com.rscja.scanner.action.SCAN_ZEBRA_PARAM_GET"), null, new Handler(helper.getLooper()));
        // No answered helper runs here: the call blocks the main thread itself, and the reply from
        // the helper thread's receiver still reaches it as 9.
        assertEquals(9, scanner.getParam_zebra(app, 4));
        helper.quit();
        scanner.close(app);
        Intent params = new Intent(ScannerParamReader.ACTION_RESPONSE)
                .putExtra("prefix", "#").putExtra("outputMode", 2);
        // getScannerParameter returns an Intent whose extras are expected to carry the response's
        // prefix and outputMode.
        Bundle read = answered(() -> scanner.getScannerParameter(app),
                ScannerParamReader.ACTION_REQUEST, params).getExtras();
        assertEquals("#", read.getString("prefix"));
        assertEquals(2, read.getInt("outputMode"));
    }
}
