// Stand-in for CameraX's virtual camera shared by several child use cases.
package sharing;

import java.util.HashSet;

public class SharedCameraGroup {
    public final HashSet children = new HashSet();
}
