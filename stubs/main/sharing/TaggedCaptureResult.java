// Stand-in for CameraX's capture result carrying another tag bundle; -1 keeps the wrapped timestamp.
package sharing;

import androidx.camera.core.impl.q_2;

public class TaggedCaptureResult implements q_2 {
    public final q_2 captureResult;
    public final Object tag;
    public final long timestamp;

    public TaggedCaptureResult(q_2 captureResult, Object tag, long timestamp) {
        this.captureResult = captureResult;
        this.tag = tag;
        this.timestamp = timestamp;
    }

    @Override
    public long c() {
        return timestamp != -1L ? timestamp : captureResult.c();
    }
}
