// Stand-in for CameraX's camera capture result: c() is its timestamp.
package androidx.camera.core.impl;

public interface q_2 {
    long c();
}
