/*
 * Robolectric tests of the callback classes behind the camera and scanner plugin. DispatchTask
 * takes a target, an int case id and a value, and each test pins one case's visible effect: events
 * on an EventChannel sink, the answer to a pending Dart reply, use-case attachments,
 * capture-result bookkeeping, or work posted to the main looper. ImageAvailableDispatcher and
 * CaptureCallbackAdapter are checked the same way, by how they pass camera callbacks on to their
 * owners. Replies are read through DartSide.Reply, whose toString shows what was answered.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.profileinstaller.ProfileInstallerInitializer;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.j0_2;
import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.k0_2;
import androidx.camera.core.impl.m0;
import androidx.camera.core.impl.q_2;
import androidx.camera.core.impl.u0_2;

import cameraimpl.AuxiliarySession;
import cameraimpl.CameraDeviceController;
import cameraimpl.CaptureResultListener;
import cameraimpl.CaptureResultMatcher;

import com.google.common.util.concurrent.ListenableFuture;

import example.DartSide;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scanner.BarcodeEventHandler;
import scanner.OrientationEventHandler;
import scanner.ScannerMethodHandler;

import sharing.SharedCameraGroup;
import sharing.TaggedCaptureResult;

import startup.CameraStartInfo;

@RunWith(RobolectricTestRunner.class)
public class CaptureCallbacksTest {

    /**
     * Successes are recorded as they arrive and errors as "code: message", so both kinds can be
     * compared in one ordered list.
     */
    private static EventChannel.EventSink sink(List<Object> events) {
        return new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add(code + ": " + message); }
        };
    }

    @Test
    public void scannerRepliesReachTheirSinkOrThePendingResultOnce() {
        List<Object> events = new ArrayList<>();
        BarcodeEventHandler barcodes = new BarcodeEventHandler();
        // Case 17 with no sink attached must drop its value without failing. Only events sent
        // after the sink is set appear in the list.
        new DispatchTask(barcodes, 17, "dropped").run();
        barcodes.eventSink = sink(events);
        new DispatchTask(barcodes, 17, "4006381333931").run();
        // Case 18 goes to the sink's error channel, with code MOBILE_SCANNER_BARCODE_ERROR and the
        // value as the message.
        new DispatchTask(barcodes, 18, "blurred").run();
        OrientationEventHandler orientation = new OrientationEventHandler();
        orientation.eventSink = sink(events);
        // Case 19 sends the orientation enum's name, LANDSCAPE_LEFT, to the orientation handler's
        // sink.
        new DispatchTask(orientation, 19, PlatformChannel.DeviceOrientation.LANDSCAPE_LEFT).run();
        assertEquals(List.of("4006381333931", "MOBILE_SCANNER_BARCODE_ERROR: blurred", "LANDSCAPE_LEFT"), events);

        ScannerMethodHandler scanner = new ScannerMethodHandler();
        DartSide.Reply failed = new DartSide.Reply(), found = new DartSide.Reply();
        // Case 20 answers the pending result with a barcode error. The case 21 run that follows
        // must not change that reply, so the pending result is answered only once.
        scanner.pendingResult = failed;
        new DispatchTask(scanner, 20, "no image").run();
        new DispatchTask(scanner, 21, List.of("A")).run();
        assertEquals("error MOBILE_SCANNER_BARCODE_ERROR: no image", failed.toString());
        // Case 21 answers with a map named barcode that holds the list, then leaves pendingResult
        // null.
        scanner.pendingResult = found;
        new DispatchTask(scanner, 21, List.of("A")).run();
        assertEquals("{name=barcode, data=[A]}", found.toString());
        assertNull(scanner.pendingResult);

        // Case 22 turns the start info into the map Dart receives. Width and height are nested
        // under size, cameraCount becomes numberOfCameras, and any field left unset appears as
        // null.
        CameraStartInfo info = new CameraStartInfo();
        info.textureId = 3L;
        info.width = 640.0;
        info.height = 480.0;
        info.cameraCount = 2;
        DartSide.Reply started = new DartSide.Reply();
        new DispatchTask(started, 22, info).run();
        assertEquals("{textureId=3, size={width=640.0, height=480.0}, naturalDeviceOrientation=null, handlesCropAndRotation=null,"
                + " sensorOrientation=null, currentTorchState=null, numberOfCameras=2, cameraDirection=null}", started.toString());
    }

    @Test
    public void cameraCasesAnswerAttachStateAndSessionErrors() throws Exception {
        CameraDeviceController camera = new CameraDeviceController();
        // Each completer is captured as its future is built, so case 26 can run once without an
        // auxiliary session and once with one.
        CallbackToFutureAdapter.Completer[] attached = new CallbackToFutureAdapter.Completer[2];
        ListenableFuture<Object> withoutAux = CallbackToFutureAdapter.getFuture(c -> attached[0] = c);
        ListenableFuture<Object> withAux = CallbackToFutureAdapter.getFuture(c -> attached[1] = c);
        // With no auxiliary session, case 26 completes its future with false.
        new DispatchTask(camera, 26, attached[0]).run();
        assertEquals(false, withoutAux.get());
        // The auxiliary session's use-case id is given an attachment whose e and f are both set,
        // and with it case 26 completes with true.
        camera.auxiliarySession = new AuxiliarySession();
        String auxId = CameraDeviceController.useCaseIdOf(camera.auxiliarySession);
        u0_2 aux = new u0_2();
        aux.e = aux.f = true;
        camera.useCaseState.attachments.put(auxId, aux);
        new DispatchTask(camera, 26, attached[1]).run();
        assertEquals(true, withAux.get());

        // After case 27 runs on both ids, the preview entry is gone, while the auxiliary entry
        // stays with f cleared.
        camera.useCaseState.attachments.put("preview", new u0_2());
        new DispatchTask(camera, 27, "preview").run();
        new DispatchTask(camera, 27, auxId).run();
        assertEquals(Set.of(auxId), camera.useCaseState.attachments.keySet());
        assertFalse(aux.f);

        List<Object> errors = new ArrayList<>();
        m0 config = new m0();
        // Case 28 calls the error listener exactly once, with the session config and
        // SESSION_ERROR_SURFACE_NEEDS_RESET.
        new DispatchTask((j0_2) (c, e) -> errors.add(List.of(c, e)), 28, config).run();
        assertEquals(List.of(List.of(config, k0_2.SESSION_ERROR_SURFACE_NEEDS_RESET)), errors);

    }

    @Test
    public void failedSurfaceTerminationThrows() {
        // Case 10 on a surface whose termination future has already failed must throw
        // IllegalArgumentException.
        DeferrableSurface surface = new DeferrableSurface();
        surface.e = CompletableFuture.failedFuture(new Exception("gone"));
        assertThrows(IllegalArgumentException.class, () -> new DispatchTask(surface, 10, "trace").run());
    }

    @Test
    public void imageAvailableRunsTheListenerWithTheOwnerUntilClosed() {
        AndroidImageReaderProxy owner = new AndroidImageReaderProxy();
        List<Object> seen = new ArrayList<>();
        // Runnable::run runs the listener on the calling thread, so each onImageAvailable takes
        // effect before the next line.
        ImageAvailableDispatcher dispatcher = new ImageAvailableDispatcher(owner, Runnable::run, seen::add);
        dispatcher.onImageAvailable(null);
        // Once the owner is closed, a new image is ignored, so the listener sees the owner exactly
        // once.
        owner.closed = true;
        dispatcher.onImageAvailable(null);
        assertEquals(List.of(owner), seen);
    }

    @Test
    public void adapterStoresForwardsOrPostsByType() {
        MetadataReader reader = new MetadataReader();
        // Adapter type 0 stores the supplied result in the reader's map under 42. After the reader
        // is closed, the 43 result is not stored.
        new CaptureCallbackAdapter(0, reader).b(1, () -> 42L);
        reader.closed = true;
        new CaptureCallbackAdapter(0, reader).b(1, () -> 43L);
        assertEquals(Set.of(42L), reader.captureResults.keySet());

        // Adapter type 2 passes the result to the session callbacks of each child use case,
        // wrapped as a TaggedCaptureResult that carries the child's tag "tag". Its c() must still
        // give 42.
        List<q_2> received = new ArrayList<>();
        CameraUseCase child = new CameraUseCase();
        child.sessionConfig = new m0();
        child.sessionConfig.g.f = "tag";
        ((List) child.sessionConfig.g.d).add(new j_2() {
            public void b(int id, q_2 result) { received.add(result); }
        });
        SharedCameraGroup group = new SharedCameraGroup();
        group.children.add(child);
        new CaptureCallbackAdapter(2, group).b(1, () -> 42L);
        assertEquals("tag", ((TaggedCaptureResult) received.get(0)).tag);
        assertEquals(42L, received.get(0).c());

        // For adapter type 1, d posts work to the main looper instead of running it, which leaves
        // the looper with a pending task.
        new CaptureCallbackAdapter(1, null).d(1);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void matchedCaptureResultsDropTheirMatchersAndProfileWriteWaitsFiveToSixSeconds() {
        CaptureResultListener listener = new CaptureResultListener();
        // One matcher accepts every result and the other accepts none. Case 24 must remove only
        // the matcher that matched.
        CaptureResultMatcher matches = result -> true, waits = result -> false;
        listener.pendingMatchers.addAll(Set.of(matches, waits));
        new DispatchTask(listener, 24, null).run();
        assertEquals(Set.of(waits), listener.pendingMatchers);

        // Case 29 schedules on the main looper. Its delay, measured from the uptime read just
        // before, must fall between 5000 and 5999 ms.
        long now = SystemClock.uptimeMillis();
        new DispatchTask(new ProfileInstallerInitializer(), 29, null).run();
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - now;
        assertTrue(delay >= 5000 && delay <= 5999);
    }
}
