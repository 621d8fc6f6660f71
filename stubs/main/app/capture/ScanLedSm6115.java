// Stand-in for a CameraX image-reader proxy (named ScanLedSm6115 by the project): lock and closed flag.
package app.capture;

public class ScanLedSm6115 {
    public final Object lock = new Object();
    public boolean closed;
}
