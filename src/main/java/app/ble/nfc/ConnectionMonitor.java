/*
 * Polls the BLE NFC device's connection state on the monitor handler and reacts only when it
 * differs from the last recorded value. On a change it records the new state and answers any
 * pending connect call with success or an error. It also posts a connection or disconnection event
 * when an NFC event sink is set. It reschedules itself after 500 ms while a device exists, and
 * after 1000 ms whenever an exception is caught.
 */
package app.ble.nfc;

import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.capture.DispatchTask;

import com.draleza.app_factory_production.BleNfcHandler;

import java.util.HashMap;

public final class ConnectionMonitor implements Runnable {
    public final BleNfcHandler handler;

    public ConnectionMonitor(BleNfcHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        BleNfcHandler handler = this.handler;
        try {
            boolean isConnected;
            // Only STATE_CONNECTED counts as connected. Any other state, or no device, counts as
            // disconnected.
            if (BleNfcHandler.getBleNfcDevice(handler) != null && BleNfcHandler.getBleNfcDevice(handler).session.connectionState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            // Comparing with the stored state makes repeated polls with the same state do nothing.
            // For example, two connected readings in a row emit one event and run device setup
            // once.
            if (isConnected != BleNfcHandler.getLastConnectionState(handler)) {
                BleNfcHandler.setLastConnectionState(handler, isConnected);
                HashMap map = new HashMap<>();
                if (isConnected) {
                    map.put("type", "connection");
                    Boolean connectedFlag = Boolean.TRUE;
                    map.put("connected", connectedFlag);
                    // Device setup after connecting runs before the pending connect call is
                    // answered with true.
                    BleNfcHandler.runInitDeviceAfterConnection(handler);
                    Log.d("BleNfcHandler", "设备连接成功");
                    // The connect timeout is stopped before replying, and the pending result is
                    // cleared afterwards so it is answered only once.
                    if (BleNfcHandler.getPendingConnectionResult(handler) != null) {
                        BleNfcHandler.runStopConnectionTimeout(handler);
                        BleNfcHandler.getPendingConnectionResult(handler).success(connectedFlag);
                        BleNfcHandler.clearPendingConnectionResult(handler);
                    }
                } else {
                    map.put("type", "disconnection");
                    map.put("disconnected", Boolean.TRUE);
                    Log.d("BleNfcHandler", "设备连接断开");
                    // On disconnect, a pending connect call is answered with an error, with its
                    // timeout cancelled first, then cleared.
                    if (BleNfcHandler.getPendingConnectionResult(handler) != null) {
                        BleNfcHandler.runStopConnectionTimeout(handler);
                        BleNfcHandler.getPendingConnectionResult(handler).error("CONNECT_ERROR", "连接设备失败: 设备连接断开", null);
                        BleNfcHandler.clearPendingConnectionResult(handler);
                    }
                }
                // The event map is built even when no sink is set, but it is only posted when one
                // exists.
                if (BleNfcHandler.getNfcEventSink(handler) != null) {
                    BleNfcHandler.getMainHandler(handler).post(new DispatchTask(this, 14, map));
                }
            }
            // Polling stops once the device is gone. After an exception, though, it is rescheduled
            // even when no device exists.
            if (BleNfcHandler.getBleNfcDevice(handler) != null) {
                BleNfcHandler.getConnectionMonitorHandler(handler).postDelayed(this, 500L);
            }
        } catch (Exception e) {
            Log.e("BleNfcHandler", "连接状态监控失败: " + e.getMessage());
            BleNfcHandler.getConnectionMonitorHandler(handler).postDelayed(this, 1000L);
        }
    }
}
