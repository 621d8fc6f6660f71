/*
 * A ScanEventSink subclass whose only added state is the BleNfcHandler given to its constructor,
 * kept in a public final field.
 */
package app.ble.nfc;

import app.ble.ScanEventSink;

import com.draleza.app_factory_production.BleNfcHandler;

// 持有 BleNfcHandler 的 ScanEventSink
public final class BleNfcHandlerCallbacks extends ScanEventSink {

    public final BleNfcHandler handler;

    public BleNfcHandlerCallbacks(BleNfcHandler bleNfcHandler) {

        this.handler = bleNfcHandler;

    }
}
