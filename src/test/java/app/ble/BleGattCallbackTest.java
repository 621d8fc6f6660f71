/*
 * Robolectric tests that start every case from a peripheral the Bluetooth shadows report as
 * connected. The shadow's callback is a forwarder: it passes connection changes and characteristic
 * writes to the BleGattCallback under test, with the write status swapped for writeStatus, and it
 * only records descriptor writes. Each test then calls onMtuChanged directly and checks the shared
 * BleManager for the chosen characteristic, its connection state, or the result of send.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The connection chain's MTU, notification and write steps, on a link the Bluetooth shadows play. */
@RunWith(RobolectricTestRunner.class)
public class BleGattCallbackTest {
    private static final String ADDRESS = "11:22:33:44:55:66";
    /**
     * This is the standard Client Characteristic Configuration descriptor UUID (0x2902). It must
     * be the only descriptor written.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final BleManager manager = new BleManager();
    private final BleGattCallback callback = new BleGattCallback(manager);
    /**
     * The forwarder fills this list in the order the descriptor writes reach the shadow
     * peripheral.
     */
    private final List<UUID> descriptorsWritten = new ArrayList<>();
    private BluetoothGattCharacteristic characteristic;
    /**
     * This is the status the forwarder reports to the callback under test for every characteristic
     * write. A test changes it to make the peripheral refuse writes.
     */
    private int writeStatus = BluetoothGatt.GATT_SUCCESS;

    /** A connected peripheral whose FFF2 has a description descriptor before its configuration one. */
    @Before
    public void connect() {
        // The manager is wired by hand, so the gatt the shadow drives is the same one the callback
        // under test sees through its manager.
        manager.adapter = BluetoothAdapter.getDefaultAdapter();
        manager.gatt = manager.adapter.getRemoteDevice(ADDRESS)
                .connectGatt(RuntimeEnvironment.getApplication(), false, callback);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        // The 0x2901 descriptor is added ahead of the configuration one, so a callback that wrote
        // to the first descriptor would show up as a wrong entry in descriptorsWritten.
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002901-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_READ));
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        // The service is registered as discoverable so that the shadow gatt can return FFF0 with
        // its FFF2 characteristic when services are discovered.
        shadowOf(manager.gatt).addDiscoverableService(service);
        // This replaces the callback the shadow invokes. Descriptor writes are only recorded and
        // never reach the callback under test, and characteristic writes report writeStatus
        // instead of the real status.
        shadowOf(manager.gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                callback.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                descriptorsWritten.add(descriptor.getUuid());
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                callback.onCharacteristicWrite(gatt, written, writeStatus);
            }
        });
        // Moving the shadow to connected runs callback.onConnectionStateChange through the
        // forwarder before each test body.
        shadowOf(manager.gatt).notifyConnection(ADDRESS);
    }

    @Test
    public void notificationsAreEnabledOnTheConfigurationDescriptorAlone() {
        // An MTU of 512 with success counts as accepted. Afterwards the manager must hold this
        // very FFF2 instance, and exactly one descriptor write, to 0x2902, must have taken place.
        callback.onMtuChanged(manager.gatt, 512, BluetoothGatt.GATT_SUCCESS);
        assertSame(characteristic, manager.characteristic);
        assertEquals(Collections.singletonList(CLIENT_CONFIG), descriptorsWritten);
    }

    @Test
    public void aRefusedMtuDropsTheLink() {
        // A failure status, here with the default 23-byte ATT MTU, must leave the manager in
        // STATE_DISCONNECTED.
        callback.onMtuChanged(manager.gatt, 23, BluetoothGatt.GATT_FAILURE);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, manager.connectionState);
    }

    @Test
    public void aWriteThePeripheralRefusesIsNotSent() {
        callback.onMtuChanged(manager.gatt, 512, BluetoothGatt.GATT_SUCCESS);
        byte[] frame = {0, 0x62, 0, 1, 2};
        // While writes report GATT_SUCCESS, send returns true. Once writes report
        // GATT_WRITE_NOT_PERMITTED, the same frame gives false, so send's result follows the write
        // callback's status.
        assertTrue(manager.send(frame));
        writeStatus = BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
        assertFalse(manager.send(frame));
    }
}
