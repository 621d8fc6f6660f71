// Stand-in for CameraX's proxy of an android.media.ImageReader: lock and closed flag.
package app.capture;

public class AndroidImageReaderProxy {
    public final Object lock = new Object();
    public boolean closed;
}
