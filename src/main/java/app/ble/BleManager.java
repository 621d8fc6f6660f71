package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import app.ble.protocol.BleDevice;
import app.ble.protocol.DeviceSession;
import app.ble.protocol.PacketAssembler;

import java.util.Arrays;
import java.util.concurrent.Semaphore;

/**
 * The GATT link to the reader. connectionState holds BluetoothProfile values (2 = connected);
 * BleGattCallback keeps it, the characteristic and the gatt up to date.
 */
public final class BleManager {
    public BluetoothAdapter adapter;
    public BluetoothGatt gatt;
    public int connectionState;
    public DeviceSession dataSession;
    public DeviceSession stateSession;
    public DeviceSession discoverySession;
    public BluetoothGattCallback gattCallback;
    public Context context;
    public Object pending;
    /**
     * The FFF2 characteristic, written with commands and notifying replies.
     */
    public BluetoothGattCharacteristic characteristic;
    /**
     * Released by onCharacteristicWrite for the frame being written.
     */
    public ResultSignal writeSignal;

    /**
     * Writes the frames of one command to FFF2, each after the previous write was acknowledged.
     * False when a write is not started, fails, or is not acknowledged within BleDevice.TIMEOUT_MS;
     * the rest is then not sent.
     */
    public synchronized boolean send(byte[] frames) {
        int size = PacketAssembler.frameSize();
        for (int i = 0; i < frames.length; i += size) {
            ResultSignal signal = new ResultSignal(new boolean[1], new Semaphore(0));
            writeSignal = signal;
            characteristic.setValue(Arrays.copyOfRange(frames, i, Math.min(frames.length, i + size)));
            if (!gatt.writeCharacteristic(characteristic) || !BleDevice.await(signal.semaphore) || !signal.values[0]) {
                return false;
            }
        }
        return true;
    }
}
