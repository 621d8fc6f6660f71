package app.capture;

import android.media.ImageReader;

import java.util.concurrent.Executor;

/**
 * Turns ImageReader availability callbacks into DispatchTask code 0 runs on a chosen executor
 * while the owning proxy is open.
 */
public final class ImageAvailableDispatcher implements ImageReader.OnImageAvailableListener {

    public final Executor executor;

    public final androidx.camera.core.impl.P_2 listener;

    public final AndroidImageReaderProxy owner;

    public ImageAvailableDispatcher(AndroidImageReaderProxy owner, Executor executor, androidx.camera.core.impl.P_2 callback) {
        this.owner = owner;
        this.executor = executor;
        this.listener = callback;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        // Images arriving after the owner was closed are not forwarded.
        synchronized (this.owner.lock) {
            // The closed check and the execute call both run under the owner's lock; the
            // ImageReader argument itself is not used.
            if (!this.owner.closed) {
                this.executor.execute(new DispatchTask(this.owner, 0, this.listener));
            }
        }
    }
}
