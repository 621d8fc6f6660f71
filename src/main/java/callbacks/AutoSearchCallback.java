package callbacks;

import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import protocol.ProtocolHandler;

/**
 * Answer to re-arming the reader's auto search after a detected card: on success searching goes
 * on and the search monitor starts again, unless the search was stopped while the card was read
 * (stopping the monitor sets the start time to 0).
 */
public final class AutoSearchCallback implements ProtocolHandler {
    public final int kind;
    public final BleNfcHandler handler;

    public AutoSearchCallback(int kind, BleNfcHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onResult(boolean success) {
        if (!success) {
            Log.e("BleNfcHandler", "重新启动自动寻卡失败");
        } else if (BleNfcHandler.getSearchStartTime(handler) != 0) {
            BleNfcHandler.setSearching(handler, true);
            BleNfcHandler.runStartSearchCardMonitoring(handler);
        }
    }
}
