/*
 * Plain JUnit tests of two dispatch runnables. For CameraCallbackRunnable, the int argument picks
 * the case: 1 acts on a camera's auto-reopen flag and 2 acts on an active-state control.
 * ErrorRunnable answers a reply with a MOBILE_SCANNER error code chosen by the type of the
 * exception.
 */
package app.ble.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraImpl;
import camera.CameraState;

import com.google.common.util.concurrent.ListenableFuture;

import controls.ActiveStateControl;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import example.DartSide;

import executors.CameraExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class CameraAndErrorCallbacksTest {

    @Test
    public void enablingAutoReopenRetriesOnlyAPendingOpen() {
        List<Boolean> opens = new ArrayList<>();
        // The override records the scheduled flag of each open attempt and opens nothing.
        CameraImpl camera = new CameraImpl() {
            public void tryOpenCamera(boolean scheduled) { opens.add(scheduled); }
        };
        new CameraCallbackRunnable(camera, true, 1).run();
        // The first run enabled auto reopen before the state was PENDING_OPEN. The next two runs
        // disable it and then enable it again while an open is pending.
        camera.state = CameraState.PENDING_OPEN;
        new CameraCallbackRunnable(camera, false, 1).run();
        assertFalse(camera.autoReopenEnabled);
        new CameraCallbackRunnable(camera, true, 1).run();
        // Exactly one open, with scheduled false, is expected across the three runs. Enabling
        // while not pending and disabling must not open, while enabling during PENDING_OPEN must.
        assertEquals(List.of(false), opens);
    }

    @Test
    public void goingInactiveFailsThePendingCompleterAndReactivatingSendsTheDeferredUpdate() {
        ActiveStateControl control = new ActiveStateControl();
        control.active = true;
        // The completer is captured into the control, so the runnable has an outstanding future to
        // fail.
        ListenableFuture<Object> pending = CallbackToFutureAdapter.getFuture(c -> control.completer = c);
        // Case 2 with false makes the control inactive. The pending future must then fail with
        // OperationCanceledException and the completer field must be cleared.
        new CameraCallbackRunnable(control, false, 2).run();
        ExecutionException failure = assertThrows(ExecutionException.class, pending::get);
        assertTrue(failure.getCause() instanceof CameraControl.OperationCanceledException);
        assertNull(control.completer);
        // With a deferred update flagged and an executor set, case 2 with true must send that
        // update and clear the flag.
        control.pendingUpdate = true;
        control.executor = new CameraExecutor();
        new CameraCallbackRunnable(control, true, 2).run();
        assertFalse(control.pendingUpdate);
    }

    @Test
    public void scannerErrorsMapToTheirCodes() {
        // The two arrays run in parallel, and each expected code is wrapped as
        // MOBILE_SCANNER_<code>_ERROR, e.g. NoCamera gives MOBILE_SCANNER_NO_CAMERA_ERROR. An
        // exception of any other type, here IllegalStateException, gives GENERIC.
        Exception[] errors = {new AlreadyStarted(), new CameraError(), new NoCamera(), new IllegalStateException()};
        String[] codes = {"ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC"};
        for (int i = 0; i < errors.length; i++) {
            DartSide.Reply reply = new DartSide.Reply();
            new ErrorRunnable(reply, errors[i]).run();
            assertEquals("MOBILE_SCANNER_" + codes[i] + "_ERROR", reply.code);
        }
    }
}
