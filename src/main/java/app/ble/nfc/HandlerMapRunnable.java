package app.ble.nfc;

import com.draleza.app_factory_production.BleNfcHandler;

import java.util.HashMap;

// 按类型把事件数据交给 BleNfcHandler
public final class HandlerMapRunnable implements Runnable {

    public final HashMap args;

    public final BleNfcHandler handler;

    public final int kind;

    public HandlerMapRunnable(BleNfcHandler bleNfcHandler, HashMap hashMap, int i) {

        this.kind = i;
        this.handler = bleNfcHandler;
        this.args = hashMap;

    }

    @Override
    public final void run() {

        int i = this.kind;
        BleNfcHandler bleNfcHandler = this.handler;
        HashMap hashMap = this.args;
        // Only kind 0 posts a card-detected event; every other value goes to postCardEventToSink.
        switch (i) {

            case 0:

                BleNfcHandler.postCardDetectedEvent(bleNfcHandler, hashMap);

                return;

            default:

                BleNfcHandler.postCardEventToSink(bleNfcHandler, hashMap);
        }
    }
}
