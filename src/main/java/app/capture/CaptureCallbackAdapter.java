/*
 * Adapts one capture-callback base type to two different listeners, picked by an integer type code
 * and a target object. Completed results go either to a metadata reader, which stores them and
 * processes pending work, or to each callback of each child use case in a shared group.
 * Capture-start notifications under code 1 are posted to the main executor as a CallbackTask.
 * Codes a method does not handle do nothing.
 */
package app.capture;

import adapters.CaptureResultHolder;

import concurrency.ExecutorProvider;

import sharing.SharedCameraGroup;
import sharing.TaggedCaptureResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class CaptureCallbackAdapter extends androidx.camera.core.impl.j_2 {

    /**
     * Only 0 and 2 act in b(); only 1 acts in d().
     */
    public final int type;

    public final Object target;

    public CaptureCallbackAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Forwards the result according to type; the target is cast per branch, so a mismatched target
     * throws ClassCastException here.
     */
    @Override // androidx.camera.core.impl.j_2
    public final void b(int captureConfigId, androidx.camera.core.impl.q_2 captureResult) {
        switch (this.type) {
            case 0:
                MetadataReader metadataReader = (MetadataReader) this.target;
                // The closed check, store and processPending() all run under the reader's lock, so
                // nothing is stored after close and pending work sees the new entry.
                synchronized (metadataReader.lock) {
                    if (!metadataReader.closed) {
                        metadataReader.captureResults.put(captureResult.c(), new CaptureResultHolder(captureResult));
                        metadataReader.processPending();
                    }
                }
                break;
            case 2:
                // Forward the result to every callback of every child use case.
                SharedCameraGroup group = (SharedCameraGroup) this.target;
                Iterator it = ((HashSet) group.children).iterator();
                while (it.hasNext()) {
                    CameraUseCase useCase = (CameraUseCase) it.next();
                    androidx.camera.core.impl.m0 sessionConfig = useCase.sessionConfig;
                    // Each callback receives its own TaggedCaptureResult that wraps the same
                    // result with this config's tag and -1L.
                    Iterator it2 = ((List) sessionConfig.g.d).iterator();
                    while (it2.hasNext()) {
                        ((androidx.camera.core.impl.j_2) it2.next()).b(captureConfigId, new TaggedCaptureResult(captureResult, sessionConfig.g.f, -1L));
                    }
                }
                break;
        }
    }

    @Override // androidx.camera.core.impl.j_2
    public final void d(int captureConfigId) {
        switch (this.type) {
            case 1:
                // Handling moves off the calling thread onto the main executor.
                ExecutorProvider.mainExecutor().execute(new CallbackTask(2, this));
                break;
        }
    }
}
