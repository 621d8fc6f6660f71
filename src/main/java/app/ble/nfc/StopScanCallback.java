/*
 * Reacts to the stop-card-search result by posting a CameraCallbackRunnable of kind 0 to the
 * handler's main Handler, which later calls result.success with the stopped flag on that thread.
 */
package app.ble.nfc;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import io.flutter.plugin.common.MethodChannel;

import protocol.ProtocolHandler;

// 停止自动寻卡回调
public final class StopScanCallback implements ProtocolHandler {

    public final BleNfcHandler handler;

    public final MethodChannel.Result result;

    public StopScanCallback(BleNfcHandler bleNfcHandler, MethodChannel.Result result) {

        this.handler = bleNfcHandler;
        this.result = result;

    }

    @Override
    public final void onResult(boolean stopped) {

        BleNfcHandler.getMainHandler(this.handler).post(new CameraCallbackRunnable(this.result, stopped, 0));

        // The log is written right after posting, so it can appear before the posted reply has
        // run.
        Log.d("BleNfcHandler", "停止自动寻卡: " + stopped);
    }
}
