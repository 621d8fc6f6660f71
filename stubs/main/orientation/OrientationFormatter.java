// Stand-in for the mobile_scanner plugin's orientation serializer: the orientation's name.
package orientation;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public final class OrientationFormatter {
    public static String format(PlatformChannel.DeviceOrientation orientation) {
        return orientation.name();
    }
}
