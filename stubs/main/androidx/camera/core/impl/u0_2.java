// Stand-in for CameraX's use-case attach info: e attached, f active.
package androidx.camera.core.impl;

public class u0_2 {
    public boolean e;
    public boolean f;
}
