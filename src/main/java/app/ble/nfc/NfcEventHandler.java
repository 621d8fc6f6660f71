/*
 * Flutter stream handler for BLE NFC events. It stores the sink on the activity and, if the BLE
 * NFC handler already exists, passes the same sink on to it. Cancelling sets both to null.
 */
package app.ble.nfc;

import android.util.Log;

import com.draleza.app_factory_production.MainActivity;

import io.flutter.plugin.common.EventChannel;

public final class NfcEventHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;

    public NfcEventHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(Object obj) {
        Log.d("MainActivity", "BLE NFC EventChannel取消监听");
        MainActivity activity = this.activity;
        MainActivity.setBleNfcEventSink(activity, null);
        // Without a handler, only the activity's sink is cleared.
        if (MainActivity.getBleNfcHandler(activity) != null) {
            MainActivity.getBleNfcHandler(activity).updateNfcEventSink(null);
        }
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        Log.d("MainActivity", "BLE NFC EventChannel开始监听");
        MainActivity activity = this.activity;
        MainActivity.setBleNfcEventSink(activity, eventSink);
        if (MainActivity.getBleNfcHandler(activity) != null) {
            // The sink is read back from the activity, so the handler and the activity hold the
            // same one.
            MainActivity.getBleNfcHandler(activity).updateNfcEventSink(MainActivity.getBleNfcEventSink(activity));
        }
    }
}
