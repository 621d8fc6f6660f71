// Stand-in for CameraX's capture-result matcher.
package cameraimpl;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureResultMatcher {
    boolean matches(TotalCaptureResult result);
}
