// Stand-in for CameraX's camera capture callback base class.
package androidx.camera.core.impl;

public abstract class j_2 {
    public void b(int captureConfigId, q_2 captureResult) {
    }

    public void d(int captureConfigId) {
    }
}
