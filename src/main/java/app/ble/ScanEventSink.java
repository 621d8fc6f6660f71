package app.ble;

/**
 * Receiver of scan results held by {@link BleScanner#eventSink}. Users cast it to the subclass
 * that carries their handler.
 */
public class ScanEventSink {
}
