// Stand-in for CameraX's session-config error listener.
package androidx.camera.core.impl;

public interface j0_2 {
    void a(m0 sessionConfig, k0_2 error);
}
