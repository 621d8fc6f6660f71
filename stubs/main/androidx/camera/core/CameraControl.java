// Stand-in for CameraX's CameraControl (camera-core is not served): only its cancellation exception is named.
package androidx.camera.core;

public interface CameraControl {
    final class OperationCanceledException extends Exception {
        public OperationCanceledException(String message) {
            super(message);
        }
    }
}
