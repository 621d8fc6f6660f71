// Stand-in for the mobile_scanner plugin's barcode event handler.
package scanner;

import io.flutter.plugin.common.EventChannel;

public class BarcodeEventHandler {
    public EventChannel.EventSink eventSink;
}
