/*
 * Runs one of three small callbacks chosen by kind, on whichever thread executes it. Kind 0
 * answers a MethodChannel.Result with the boolean flag, kind 1 updates a camera's auto-reopen
 * setting, and any other kind switches an ActiveStateControl on or off. StopScanCallback posts
 * kind 0 to the main handler, so that reply runs there.
 */
package app.ble.nfc;

import app.capture.CaptureTask;

import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import camera.CameraControlImpl;
import camera.CameraImpl;
import camera.CameraState;

import controls.ActiveStateControl;

import executors.CameraExecutor;

import futures.FutureChain;

import io.flutter.plugin.common.MethodChannel;

import tasks.ControlUpdateTask;

// 线程（相机）回调
public final class CameraCallbackRunnable implements Runnable {

    /**
     * Its type must match kind (Result for 0, CameraImpl for 1, ActiveStateControl otherwise), or
     * the cast in run throws ClassCastException.
     */
    public final Object target;

    public final boolean flag;
    public final int kind;

    public CameraCallbackRunnable(Object target, boolean flag, int kind) {

        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0:

                ((MethodChannel.Result) target).success(flag);

                return;

            case 1:

                CameraImpl camera = (CameraImpl) target;
                camera.autoReopenEnabled = flag;

                // Opening is retried only when auto-reopen is being turned on and the camera is
                // still in PENDING_OPEN; turning it off just records the flag.
                if (flag && camera.state == CameraState.PENDING_OPEN) {

                    camera.tryOpenCamera(false);
                    return;
                }
                return;

            default:

                ActiveStateControl stateControl = (ActiveStateControl) target;
                boolean wasActive = stateControl.active;
                boolean active = flag;

                if (wasActive != active) {

                    stateControl.active = active;

                    if (active) {

                        // An update held back while the control was inactive is sent now. A
                        // CaptureTask future is chained with a ControlUpdateTask listener on the
                        // control's executor, and pendingUpdate is cleared so the update is not
                        // sent twice.
                        if (stateControl.pendingUpdate) {

                            CameraControlImpl cameraControl = (CameraControlImpl) stateControl.control;

                            FutureChain.from(CallbackToFutureAdapter.getFuture(new CaptureTask(14, cameraControl))).addListener(new ControlUpdateTask(1, stateControl), (CameraExecutor) stateControl.executor);
                            stateControl.pendingUpdate = false;

                        }

                    } else {

                        CameraControl.OperationCanceledException exception = new CameraControl.OperationCanceledException("The camera control has became inactive.");

                        // Going inactive fails any outstanding completer with
                        // OperationCanceledException and drops the reference, so a later
                        // deactivation cannot complete it again.
                        CallbackToFutureAdapter.Completer completer = stateControl.completer;

                        if (completer != null) {

                            completer.setException(exception);

                            stateControl.completer = null;

                        }
                    }
                }
        }
    }
}
