/*
 * Flutter stream handler for key events: listening stores the event sink on the activity as its
 * key event sink, and cancelling sets it back to null.
 */
package app.ble.nfc;

import com.draleza.app_factory_production.MainActivity;

import io.flutter.plugin.common.EventChannel;

public final class StatusEventHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;

    public StatusEventHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(Object obj) {
        MainActivity.setKeyEventSink(activity, null);
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        MainActivity.setKeyEventSink(activity, eventSink);
    }
}
