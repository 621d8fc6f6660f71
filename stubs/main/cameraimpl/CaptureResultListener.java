// Stand-in for CameraX's capture-result listener holding matchers that wait for a result.
package cameraimpl;

import java.util.HashSet;

public class CaptureResultListener {
    public final HashSet pendingMatchers = new HashSet();
}
