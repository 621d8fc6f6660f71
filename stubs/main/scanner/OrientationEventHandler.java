// Stand-in for the mobile_scanner plugin's device-orientation event handler.
package scanner;

import io.flutter.plugin.common.EventChannel;

public class OrientationEventHandler {
    public EventChannel.EventSink eventSink;
}
