/*
 * Robolectric tests that pin how AccessibilityActionCompat compares and names itself, and how
 * AccessibilityNodeInfoHelper keeps a timeout on a node.
 */
package accessibility.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityCompatTest {

    @Test
    public void actionsCompareByIdAndPrintTheirName() {
        // This action is built from id 4096 alone, yet it must equal the ACTION_SCROLL_FORWARD
        // constant and share its hash, so equality follows the id.
        AccessibilityActionCompat forward = new AccessibilityActionCompat(null, 4096, null);
        assertEquals(AccessibilityActionCompat.ACTION_SCROLL_FORWARD, forward);
        assertEquals(AccessibilityActionCompat.ACTION_SCROLL_FORWARD.hashCode(), forward.hashCode());
        assertNotEquals(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD, forward);
        assertEquals("AccessibilityActionCompat: ACTION_SCROLL_DOWN", AccessibilityActionCompat.ACTION_SCROLL_DOWN.toString());
        // When a platform action with an unrecognised id is wrapped, toString uses that action's
        // own label.
        assertEquals("AccessibilityActionCompat: Zoom",
                new AccessibilityActionCompat(new AccessibilityNodeInfo.AccessibilityAction(7, "Zoom"), 7, null).toString());
        // With no wrapped action and an id that is not a known constant, the name falls back to
        // ACTION_UNKNOWN.
        assertEquals("AccessibilityActionCompat: ACTION_UNKNOWN", new AccessibilityActionCompat(null, 7, null).toString());
    }

    @Test
    public void timeoutIsTheNodesDurationInMillis() {
        AccessibilityNodeInfo node = new AccessibilityNodeInfo();
        // The helper stores milliseconds as the node's minimum duration between content changes,
        // so 1500 in reads back as 1500 from the node's Duration and from the helper.
        AccessibilityNodeInfoHelper.setTimeoutMillis(node, 1500);
        assertEquals(1500, node.getMinDurationBetweenContentChanges().toMillis());
        assertEquals(1500, AccessibilityNodeInfoHelper.getTimeoutMillis(node));
    }
}
