/*
 * Static pass-through accessors for newer AccessibilityNodeInfo members, each forwarding its
 * arguments to one platform call on the given node. The timeout pair is the exception: it converts
 * between a long millisecond count and a java.time.Duration through NodeDurationReader and
 * NodeDurationWriter. Placing these calls here keeps the references out of callers such as
 * AccessibilityActionCompat, which reaches getScrollInDirectionAction only behind an
 * UPSIDE_DOWN_CAKE check.
 */
package accessibility.compat;

import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;

public abstract class AccessibilityNodeInfoHelper {

    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static void getBoundsInWindow(AccessibilityNodeInfo nodeInfo, Rect outBounds) {
        nodeInfo.getBoundsInWindow(outBounds);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.getContainerTitle();
    }

    public static long getTimeoutMillis(AccessibilityNodeInfo nodeInfo) {
        // Duration.toMillis throws ArithmeticException if the duration read from the node is too
        // large to fit in a long of milliseconds.
        return NodeDurationReader.read(nodeInfo).toMillis();
    }

    public static boolean getRequestInitialAccessibilityFocus(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.hasRequestInitialAccessibilityFocus();
    }

    public static boolean isDataSensitive(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.isAccessibilityDataSensitive();
    }

    public static void setDataSensitive(AccessibilityNodeInfo nodeInfo, boolean isDataSensitive) {
        nodeInfo.setAccessibilityDataSensitive(isDataSensitive);
    }

    public static void setBoundsInWindow(AccessibilityNodeInfo nodeInfo, Rect bounds) {
        nodeInfo.setBoundsInWindow(bounds);
    }

    public static void setContainerTitle(AccessibilityNodeInfo nodeInfo, CharSequence title) {
        nodeInfo.setContainerTitle(title);
    }

    public static void setTimeoutMillis(AccessibilityNodeInfo nodeInfo, long timeoutMillis) {
        // Duration.ofMillis accepts any long, including zero and negative values, so no range
        // check happens before the write.
        NodeDurationWriter.write(nodeInfo, Duration.ofMillis(timeoutMillis));
    }

    public static void setQueryFromAppProcessEnabled(AccessibilityNodeInfo nodeInfo, View view, boolean isAppProcess) {
        nodeInfo.setQueryFromAppProcessEnabled(view, isAppProcess);
    }

    public static void setRequestInitialAccessibilityFocus(AccessibilityNodeInfo nodeInfo, boolean isRequestInitialAccessibilityFocus) {
        nodeInfo.setRequestInitialAccessibilityFocus(isRequestInitialAccessibilityFocus);
    }
}
