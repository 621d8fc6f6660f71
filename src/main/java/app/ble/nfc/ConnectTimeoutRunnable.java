/*
 * Checks whether the handler still holds a pending connection Result. If it does, it logs the
 * timeout, answers that Result with a CONNECT_TIMEOUT error and then clears it. If the Result is
 * already gone, it does nothing.
 */
package app.ble.nfc;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

// 连接超时处理
public final class ConnectTimeoutRunnable implements Runnable {

    public final BleNfcHandler handler;

    public ConnectTimeoutRunnable(BleNfcHandler bleNfcHandler) {

        this.handler = bleNfcHandler;

    }

    @Override
    public final void run() {

        BleNfcHandler bleNfcHandler = this.handler;
        if (BleNfcHandler.getPendingConnectionResult(bleNfcHandler) != null) {

            Log.e("BleNfcHandler", "连接设备超时");
            BleNfcHandler.getPendingConnectionResult(bleNfcHandler).error("CONNECT_TIMEOUT", "连接设备超时: 请检查设备是否在附近且可连接", null);
            BleNfcHandler.clearPendingConnectionResult(bleNfcHandler);

        }
    }
}
