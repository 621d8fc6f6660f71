/*
 * Immutable pairing of the BLE NFC handler with a Flutter method result, so card-read tasks can
 * reach both.
 */
package app.ble.nfc;

import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

public final class CallContext {
    public final BleNfcHandler handler;
    public final MethodChannel.Result result;

    public CallContext(BleNfcHandler handler, MethodChannel.Result result) {
        this.handler = handler;
        this.result = result;
    }
}
