// Stand-in for CameraX's image-reader listener interface.
package androidx.camera.core.impl;

public interface P_2 {
    void a(Object imageReader);
}
