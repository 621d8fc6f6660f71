package app.ble.protocol;

/**
 * Ties a manager slot or an assembler to the device whose replies it carries.
 */
public final class DeviceSession {
    public final BleDevice device;

    public DeviceSession(BleDevice device) {
        this.device = device;
    }
}
