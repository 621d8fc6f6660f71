/*
 * Starts and stops a BLE scan through the adapter's LE scanner, passing the same scanCallback to
 * both calls so the stop matches the start. adapter and scanCallback must be set before
 * setScanning is called.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 蓝牙扫描实例
 *
 */
public final class BleScanner {

    /**
     * 设备列表.
     */
    public static final ArrayList<BluetoothDevice> devices = new ArrayList<>();

    /**
     * 适配器。
     */
    public BluetoothAdapter adapter;

    /**
     * 扫描事件回调
     */
    public ScanEventSink eventSink;

    /**
     * 扫描回调
     */
    public BleScanCallback scanCallback;

    public final void setScanning(boolean isScanning) {
        if (isScanning) {
            this.adapter.getBluetoothLeScanner().startScan(this.scanCallback);
        } else {
            this.adapter.getBluetoothLeScanner().stopScan(this.scanCallback);
        }
    }
}
