package accessibility.compat;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

public final class NodeDurationWriter {

    /**
     * Sets the node's minimum duration between content changes (API 34).
     */
    public static void write(AccessibilityNodeInfo nodeInfo, Duration duration) {
        nodeInfo.setMinDurationBetweenContentChanges(duration);
    }
}
