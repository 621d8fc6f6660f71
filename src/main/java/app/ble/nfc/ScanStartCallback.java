/*
 * Reacts to the result of starting automatic card search. On success it logs and asks
 * BleNfcHandler to start monitoring; on failure it logs and sets the handler's searching state to
 * false.
 */
package app.ble.nfc;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import protocol.ProtocolHandler;

// 自动搜卡启动回调
public final class ScanStartCallback implements ProtocolHandler {

    public final BleNfcHandler handler;

    public ScanStartCallback(BleNfcHandler bleNfcHandler) {

        this.handler = bleNfcHandler;

    }

    @Override
    public final void onResult(boolean success) {

        BleNfcHandler bleNfcHandler = this.handler;
        if (success) {

            Log.d("BleNfcHandler", "自动搜卡启动成功");
            BleNfcHandler.runStartSearchCardMonitoring(bleNfcHandler);

        } else {

            Log.e("BleNfcHandler", "自动搜卡启动失败");
            BleNfcHandler.setSearching(bleNfcHandler, false);

        }
    }

}
