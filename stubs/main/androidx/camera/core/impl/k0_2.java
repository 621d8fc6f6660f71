// Stand-in for CameraX's session error kinds.
package androidx.camera.core.impl;

public enum k0_2 {
    SESSION_ERROR_SURFACE_NEEDS_RESET
}
