// Stand-in for CameraX's MetadataImageReader: capture results by timestamp, matched with images.
package app.capture;

import java.util.HashMap;
import java.util.Map;

public class MetadataReader {
    public final Object lock = new Object();
    public boolean closed;
    public final Map captureResults = new HashMap();

    public void processPending() {
    }
}
