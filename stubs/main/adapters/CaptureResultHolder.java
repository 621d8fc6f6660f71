// Stand-in for CameraX's holder of one capture result waiting to be matched with an image.
package adapters;

import androidx.camera.core.impl.q_2;

public class CaptureResultHolder {
    public final q_2 captureResult;

    public CaptureResultHolder(q_2 captureResult) {
        this.captureResult = captureResult;
    }
}
