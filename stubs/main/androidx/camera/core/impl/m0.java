// Stand-in for CameraX's session config: g holds the repeating callbacks (d) and their tag (f).
package androidx.camera.core.impl;

import java.util.ArrayList;

public class m0 {
    public final Repeating g = new Repeating();

    public static class Repeating {
        public Object d = new ArrayList();
        public Object f;
    }
}
