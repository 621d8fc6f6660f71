package accessibility.compat;

import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

public final class NodeDurationReader {

    /**
     * The node's minimum duration between content changes (API 34).
     */
    public static Duration read(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getMinDurationBetweenContentChanges();
    }
}
