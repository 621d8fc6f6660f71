/*
 * Passes a card-event map to BleNfcHandler: kind 0 goes to postCardDetectedEvent and any other
 * kind to postCardEventToSink, both receiving the stored handler and the map as given.
 */
package app.ble.nfc;

import com.draleza.app_factory_production.BleNfcHandler;

import java.util.HashMap;

// 按类型把事件数据交给 BleNfcHandler
public final class HandlerMapRunnable implements Runnable {

    public final HashMap args;

    public final BleNfcHandler handler;

    public final int kind;

    public HandlerMapRunnable(BleNfcHandler bleNfcHandler, HashMap args, int kind) {

        this.kind = kind;
        this.handler = bleNfcHandler;
        this.args = args;

    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 0:

                BleNfcHandler.postCardDetectedEvent(this.handler, this.args);

                return;

            default:

                BleNfcHandler.postCardEventToSink(this.handler, this.args);
        }
    }
}
