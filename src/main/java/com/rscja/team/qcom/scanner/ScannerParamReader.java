package com.rscja.team.qcom.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.content.ContextCompat;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.utility.ScannerUtility;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the keyboard helper for its parameters and waits up to 500 ms for the answer.
 */
class ScannerParamReader {

    static final String ACTION_REQUEST = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_REQUEST";
    static final String ACTION_RESPONSE = "com.rscja.scanner.action.SCAN_KEYBOARD_HELPER_PARAM_RESPONSE";

    /**
     * Returns null for a null context, or when no answer arrives in time. The answer is received
     * on its own thread, so a caller on the main thread can still get it.
     */
    ScannerParameterEntity read(Context context) {
        if (context == null) {
            return null;
        }
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<ScannerParameterEntity> answer = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answer.compareAndSet(null, new ScannerParameterEntity(intent.getExtras()));
                answered.countDown();
            }
        };
        HandlerThread thread = new HandlerThread("ScannerParamReader");
        thread.start();
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION_RESPONSE), null,
                new Handler(thread.getLooper()), ContextCompat.RECEIVER_EXPORTED);
        try {
            context.sendBroadcast(new Intent(ACTION_REQUEST).setPackage(ScannerUtility.scanner_pkg));
            return answered.await(500, TimeUnit.MILLISECONDS) ? answer.get() : null;
        } catch (InterruptedException e) {
            return null;
        } finally {
            context.unregisterReceiver(receiver);
            thread.quit();
        }
    }
}
