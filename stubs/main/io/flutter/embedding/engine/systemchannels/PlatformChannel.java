// Stand-in for Flutter's PlatformChannel: only the orientation enum is named by the project.
package io.flutter.embedding.engine.systemchannels;

public class PlatformChannel {
    public enum DeviceOrientation {
        PORTRAIT_UP,
        PORTRAIT_DOWN,
        LANDSCAPE_LEFT,
        LANDSCAPE_RIGHT
    }
}
