/*
 * Flutter stream handler that stores the event sink on the activity when listening starts and sets
 * it to null on cancel, so the activity holds a sink only while a listener is attached.
 */
package app.ble.nfc;

import com.draleza.app_factory_production.MainActivity;

import io.flutter.plugin.common.EventChannel;

public final class ConnectionEventHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;

    public ConnectionEventHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(Object obj) {
        MainActivity.setEventSink(activity, null);
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        MainActivity.setEventSink(activity, eventSink);
    }
}
