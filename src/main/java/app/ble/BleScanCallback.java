/*
 * Handles each BLE scan result. The device is appended to the shared BleScanner.devices list. Its
 * name, address and RSSI are put in a map and posted to the handler's main thread as a
 * DispatchTask with code 13. The scanner's event sink is cast to BleNfcHandlerCallbacks, so it
 * must be that type.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.draleza.app_factory_production.BleNfcHandler;

import app.capture.DispatchTask;

import app.ble.nfc.BleNfcHandlerCallbacks;

import java.util.HashMap;

/**
 * 监听扫描回调。
 */
public final class BleScanCallback extends ScanCallback {

    /**
     * 扫描器实例
     */
    public final BleScanner scanner;

    /**
     * 构造
     *
     * @param parent 上级对象
     */
    public BleScanCallback(BleScanner parent) {
        this.scanner = parent;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice device = result.getDevice();
        int rssi = result.getRssi();
        ScanRecord scanRecord = result.getScanRecord();
        // Added on every result with no duplicate check, so a device seen repeatedly appears
        // repeatedly.
        BleScanner.devices.add(device);
        scanRecord.getBytes();
        BleNfcHandlerCallbacks callbacks = (BleNfcHandlerCallbacks) this.scanner.eventSink;
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("name", device.getName());
        deviceInfo.put("address", device.getAddress());
        deviceInfo.put("rssi", rssi);
        Log.d("BleNfcHandler", "扫描到设备: " + device.getName() + " (" + device.getAddress() + ") RSSI: " + rssi);
        Log.d("BleNfcHandler", "scanEventSink状态: " + (BleNfcHandler.getScanEventSink(callbacks.handler) != null ? "可用" : "null"));
        // Without a scan event sink the result is only logged, though the device stays in the
        // list.
        if (BleNfcHandler.getScanEventSink(callbacks.handler) != null) {
            BleNfcHandler.getMainHandler(callbacks.handler).post(new DispatchTask(callbacks, 13, deviceInfo));
        } else {
            Log.w("BleNfcHandler", "scanEventSink为null，无法发送设备数据: " + deviceInfo);
        }
    }
}
