/*
 * Runs one of many small deferred actions, chosen by an integer type code, so callers can post
 * varied work to an executor or handler as a single Runnable. Each case casts target and argument
 * to the types it expects, then drives camera frame-processor surfaces, capture-result
 * bookkeeping, platform-channel replies and events, or a delayed profile write. The task keeps no
 * state beyond its three final fields, and cases share nothing; the only ordering rules are the
 * step orders inside each case.
 */
package app.capture;

import adapters.OutputClosedListener;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.activity.OnBackPressedDispatcher;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.ble.nfc.BleNfcHandlerCallbacks;
import app.ble.nfc.ConnectionMonitor;

import backnav.BackHandlingActivity;

import cameraimpl.AuxiliarySession;
import cameraimpl.CameraDeviceController;
import cameraimpl.CaptureResultListener;
import cameraimpl.CaptureResultMatcher;
import cameraimpl.ControlSession;
import cameraimpl.UpdateResolver;

import com.draleza.app_factory_production.BleNfcHandler;
import com.draleza.app_factory_production.MainActivity;

import concurrency.ExecutorProvider;

import dual.DualFrameProcessor;
import dual.DualFrameRenderer;
import dual.DualInputSurfaceCallback;

import executors.OrderedExecutor;

import futureutils.FutureChains;

import gl.GlChecks;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import log.CameraLog;

import orientation.OrientationFormatter;

import processing.FrameProcessor;
import processing.FrameRenderer;
import processing.InputSurfaceCallback;
import processing.OutputSurface;

import profiles.AsyncHandlers;
import profiles.ProfileWriteTask;

import scanner.BarcodeEventHandler;
import scanner.OrientationEventHandler;
import scanner.ScannerMethodHandler;

import startup.CameraStartInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run(); codes 0 to 28 have explicit cases and any other value falls
     * into the default profile-write branch.
     */
    public final int type;

    /**
     * Cast per case when run() executes, so a wrong type for the code throws ClassCastException
     * then rather than at construction.
     */
    public final Object target;

    public final Object argument;

    /**
     * Parameters arrive as target, type, argument, unlike CaptureCallbackAdapter, which takes the
     * type first.
     */
    public DispatchTask(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Expects the surface as target and a stack-trace string as argument; used by case 10.
     */
    private final void reportSurfaceTermination() {
        String stackTraceString = (String) this.argument;
        androidx.camera.core.impl.DeferrableSurface deferrableSurface = (androidx.camera.core.impl.DeferrableSurface) this.target;
        deferrableSurface.getClass();
        // The get() blocks until that future finishes; if it or the following call throws, the
        // surface is logged with the passed stack trace and the failure is rethrown wrapped in
        // IllegalArgumentException.
        try {
            deferrableSurface.e.get();
            deferrableSurface.e(androidx.camera.core.impl.DeferrableSurface.n.decrementAndGet(), androidx.camera.core.impl.DeferrableSurface.m.get(), "Surface terminated");
        } catch (Exception e) {
            CameraLog.error("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTraceString);
            // The closed flag and use count in the message are read while holding that object's
            // monitor.
            synchronized (deferrableSurface.a) {
                throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.c, deferrableSurface.b), e);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                // Hands the image reader proxy to the listener on whatever executor ran this task;
                // ImageAvailableDispatcher posts this case.
                AndroidImageReaderProxy imageReader = (AndroidImageReaderProxy) this.target;
                imageReader.getClass();
                ((androidx.camera.core.impl.P_2) this.argument).a(imageReader);
                break;
            case 1:
                // The first node always advances before the optional second one; a null second
                // node is skipped.
                ChainedNode firstNode = (ChainedNode) this.target;
                firstNode.advance();
                ChainedNode nextNode = (ChainedNode) this.argument;
                if (nextNode != null) {
                    nextNode.advance();
                }
                break;
            case 2:
                MetadataReader metadataReader = (MetadataReader) this.target;
                metadataReader.getClass();
                ((androidx.camera.core.impl.P_2) this.argument).a(metadataReader);
                break;
            case 3:
                ((SurfaceRequestHandler) this.target).onRequest((PendingSurfaceRequest) this.argument);
                break;
            case 4:
                // Obtains the output Surface with a close listener on the processor's executor,
                // registers it with the renderer for drawing, then records it under its
                // OutputSurface so later steps can find it.
                FrameProcessor frameProcessor = (FrameProcessor) this.target;
                OrderedExecutor outputExecutor = frameProcessor.executor;
                OutputSurface outputSurface = (OutputSurface) this.argument;
                Surface renderSurface = outputSurface.getSurface(outputExecutor, new OutputClosedListener(frameProcessor, 1, outputSurface));
                frameProcessor.renderer.registerOutputSurface(renderSurface);
                frameProcessor.outputSurfaces.put(outputSurface, renderSurface);
                break;
            case 5:
                FrameProcessor frameProcessor2 = (FrameProcessor) this.target;
                PendingSurfaceRequest surfaceRequest = (PendingSurfaceRequest) this.argument;
                // Counts this input before any setup, so the count rises even if a later check
                // throws.
                frameProcessor2.inputCount++;
                FrameRenderer renderer = frameProcessor2.renderer;
                // The renderer must be initialized and this must run on its GL thread before a
                // SurfaceTexture is bound to its texture.
                GlChecks.checkInitialized(renderer.initialized, true);
                GlChecks.checkThread(renderer.glThread);
                SurfaceTexture surfaceTexture = new SurfaceTexture(renderer.textureId);
                // The buffer takes the requested size, e.g. a 1280x720 request yields 1280x720
                // frames.
                surfaceTexture.setDefaultBufferSize(surfaceRequest.size.getWidth(), surfaceRequest.size.getHeight());
                Surface surface = new Surface(surfaceTexture);
                OrderedExecutor processorExecutor = frameProcessor2.executor;
                UpdateListener updateListener = new UpdateListener(frameProcessor2, 4, surfaceRequest);
                TransformationUpdate pendingUpdate;
                // Listener, executor and any pending update are swapped under the request's lock,
                // so an update arriving concurrently is either seen here or delivered through the
                // new listener.
                synchronized (surfaceRequest.lock) {
                    surfaceRequest.updateListener = updateListener;
                    surfaceRequest.updateExecutor = processorExecutor;
                    pendingUpdate = surfaceRequest.pendingUpdate;
                }
                // An update that arrived before the listener was set is delivered right away.
                if (pendingUpdate != null) {
                    processorExecutor.execute(new NotifyTask(updateListener, pendingUpdate, 1));
                }
                // The surface is provided only after the listener is in place; the callback
                // receives the texture and surface for later cleanup.
                surfaceRequest.provideSurface(surface, frameProcessor2.executor, new InputSurfaceCallback(frameProcessor2, surfaceRequest, surfaceTexture, surface));
                // Frame-available events go to the processor on its handler's thread.
                surfaceTexture.setOnFrameAvailableListener(frameProcessor2, frameProcessor2.handler);
                break;
            case 6:
                OutputSurface outputSurface2 = (OutputSurface) this.target;
                outputSurface2.getClass();
                ((Consumer) ((AtomicReference) this.argument).get()).accept(new OutputEvent(outputSurface2));
                break;
            case 7:
                DualFrameProcessor dualProcessor = (DualFrameProcessor) this.target;
                // Same flow as case 5 for a two-input renderer; the request's primary flag picks
                // which texture and field receive the new SurfaceTexture.
                dualProcessor.inputCount++;
                PendingSurfaceRequest surfaceRequest2 = (PendingSurfaceRequest) this.argument;
                DualFrameRenderer dualRenderer = dualProcessor.renderer;
                GlChecks.checkInitialized(dualRenderer.initialized, true);
                GlChecks.checkThread(dualRenderer.glThread);
                boolean isPrimary = surfaceRequest2.primary;
                int textureId = isPrimary ? dualRenderer.primaryTextureId : dualRenderer.secondaryTextureId;
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(textureId);
                Size size2 = surfaceRequest2.size;
                surfaceTexture2.setDefaultBufferSize(size2.getWidth(), size2.getHeight());
                Surface surface2 = new Surface(surfaceTexture2);
                DualInputSurfaceCallback inputCallback = new DualInputSurfaceCallback(dualProcessor, surfaceTexture2, surface2);
                surfaceRequest2.provideSurface(surface2, dualProcessor.executor, inputCallback);
                // Only the secondary input texture gets a frame listener here.
                if (isPrimary) {
                    dualProcessor.primaryTexture = surfaceTexture2;
                } else {
                    dualProcessor.secondaryTexture = surfaceTexture2;
                    surfaceTexture2.setOnFrameAvailableListener(dualProcessor, dualProcessor.handler);
                }
                break;
            case 8:
                DualFrameProcessor dualProcessor2 = (DualFrameProcessor) this.target;
                OrderedExecutor dualExecutor = dualProcessor2.executor;
                OutputSurface outputSurface3 = (OutputSurface) this.argument;
                // Mirrors case 4 with close-listener code 2 for the dual processor.
                Surface renderSurface2 = outputSurface3.getSurface(dualExecutor, new OutputClosedListener(dualProcessor2, 2, outputSurface3));
                dualProcessor2.renderer.registerOutputSurface(renderSurface2);
                dualProcessor2.outputSurfaces.put(outputSurface3, renderSurface2);
                break;
            case 9:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                break;
            case 10:
                reportSurfaceTermination();
                break;
            case 11:
                BackHandlingActivity._access$addObserverForBackInvoker((androidx.fragment.app.L_2) this.target, (OnBackPressedDispatcher) this.argument);
                break;
            case 12:
                BleNfcHandler.dispatchNdefRead((BleNfcHandler) this.target, (MethodChannel.Result) this.argument);
                break;
            case 13:
                BleNfcHandlerCallbacks bleNfcHandlerCallbacks = (BleNfcHandlerCallbacks) this.target;
                HashMap scanData = (HashMap) this.argument;
                bleNfcHandlerCallbacks.getClass();
                // A send failure is caught and logged with its message, so the task never throws
                // here.
                try {
                    BleNfcHandler.getScanEventSink(bleNfcHandlerCallbacks.handler).success(scanData);
                    Log.d("BleNfcHandler", "已发送扫描设备数据到Flutter: " + scanData);
                } catch (Exception e) {
                    Log.e("BleNfcHandler", "发送扫描设备数据失败: " + e.getMessage());
                }
                break;
            case 14:
                // Unlike case 13, a failing send here is not caught.
                BleNfcHandler.getNfcEventSink(((ConnectionMonitor) this.target).handler).success((HashMap) this.argument);
                break;
            case 15:
                MainActivity.emitScanResult((MainActivity) this.target, (HashMap) this.argument);
                break;
            case 16:
                MainActivity.reportScanError((MainActivity) this.target, (Exception) this.argument);
                break;
            case 17:
                BarcodeEventHandler barcodeHandler = (BarcodeEventHandler) this.target;
                Intrinsics.checkNotNullParameter(barcodeHandler, "this$0");
                EventChannel.EventSink eventSink = barcodeHandler.eventSink;
                // A missing sink drops the event silently; cases 18 and 19 do the same.
                if (eventSink != null) {
                    eventSink.success(this.argument);
                }
                break;
            case 18:
                BarcodeEventHandler barcodeHandler2 = (BarcodeEventHandler) this.target;
                String errorMessage = (String) this.argument;
                Intrinsics.checkNotNullParameter(errorMessage, "$errorMessage");
                EventChannel.EventSink eventSink2 = barcodeHandler2.eventSink;
                if (eventSink2 != null) {
                    eventSink2.error("MOBILE_SCANNER_BARCODE_ERROR", errorMessage, null);
                }
                break;
            case 19:
                OrientationEventHandler orientationHandler = (OrientationEventHandler) this.target;
                Intrinsics.checkNotNullParameter(orientationHandler, "this$0");
                PlatformChannel.DeviceOrientation deviceOrientation = (PlatformChannel.DeviceOrientation) this.argument;
                Intrinsics.checkNotNullParameter(deviceOrientation, "$orientation");
                EventChannel.EventSink eventSink3 = orientationHandler.eventSink;
                if (eventSink3 != null) {
                    // The orientation goes out as the string OrientationFormatter produces, not as
                    // the enum.
                    eventSink3.success(OrientationFormatter.format(deviceOrientation));
                }
                break;
            case 20:
                ScannerMethodHandler scannerHandler = (ScannerMethodHandler) this.target;
                Intrinsics.checkNotNullParameter(scannerHandler, "this$0");
                String analysisError = (String) this.argument;
                Intrinsics.checkNotNullParameter(analysisError, "$it");
                MethodChannel.Result result = scannerHandler.pendingResult;
                if (result != null) {
                    result.error("MOBILE_SCANNER_BARCODE_ERROR", analysisError, null);
                }
                // Cleared whether or not a result was waiting, so the next reply cannot reuse this
                // one.
                scannerHandler.pendingResult = null;
                break;
            case 21:
                ScannerMethodHandler scannerHandler2 = (ScannerMethodHandler) this.target;
                Intrinsics.checkNotNullParameter(scannerHandler2, "this$0");
                List barcodes = (List) this.argument;
                Intrinsics.checkNotNullParameter(barcodes, "$it");
                MethodChannel.Result result2 = scannerHandler2.pendingResult;
                if (result2 != null) {
                    // Replies with a map whose name is "barcode" and whose data is the barcode
                    // list.
                    result2.success(MapsKt.mapOf(new Pair("name", "barcode"), new Pair("data", barcodes)));
                }
                scannerHandler2.pendingResult = null;
                break;
            case 22:
                MethodChannel.Result result3 = (MethodChannel.Result) this.target;
                Intrinsics.checkNotNullParameter(result3, "$result");
                CameraStartInfo startInfo = (CameraStartInfo) this.argument;
                Intrinsics.checkNotNullParameter(startInfo, "$it");
                // The size is a nested map of width and height; the other start-info fields are
                // flat keys.
                result3.success(MapsKt.mapOf(
                        new Pair("textureId", startInfo.textureId),
                        new Pair("size", MapsKt.mapOf(new Pair("width", startInfo.width), new Pair("height", startInfo.height))),
                        new Pair("naturalDeviceOrientation", startInfo.naturalOrientation),
                        new Pair("handlesCropAndRotation", startInfo.handlesCropAndRotation),
                        new Pair("sensorOrientation", startInfo.sensorOrientation),
                        new Pair("currentTorchState", startInfo.torchState),
                        new Pair("numberOfCameras", startInfo.cameraCount),
                        new Pair("cameraDirection", startInfo.cameraDirection)));
                break;
            case 23:
                ControlSession controlSession = (ControlSession) this.target;
                // Gets a fresh update id per run and links the resolver's future to the given
                // completer on the direct executor.
                FutureChains.propagate(true, CallbackToFutureAdapter.getFuture(new UpdateResolver(controlSession, controlSession.nextUpdateId())), (CallbackToFutureAdapter.Completer) this.argument, ExecutorProvider.directExecutor());
                break;
            case 24:
                CaptureResultListener resultListener = (CaptureResultListener) this.target;
                resultListener.getClass();
                // Matches go into a separate set and are removed after the loop, because removing
                // from the HashSet directly while iterating it would throw
                // ConcurrentModificationException.
                HashSet matched = new HashSet();
                HashSet pendingMatchers = (HashSet) resultListener.pendingMatchers;
                Iterator it = pendingMatchers.iterator();
                // Collect the matchers that accept this result and drop them afterwards.
                while (it.hasNext()) {
                    CaptureResultMatcher matcher = (CaptureResultMatcher) it.next();
                    if (matcher.matches((TotalCaptureResult) this.argument)) {
                        matched.add(matcher);
                    }
                }
                if (!matched.isEmpty()) {
                    pendingMatchers.removeAll(matched);
                }
                break;
            case 25:
                ((Surface) this.target).release();
                ((SurfaceTexture) this.argument).release();
                break;
            case 26:
                CameraDeviceController cameraController = (CameraDeviceController) this.target;
                AuxiliarySession auxSession = cameraController.auxiliarySession;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.argument;
                // With no auxiliary session the answer is false without looking up attachment
                // state.
                if (auxSession == null) {
                    completer.set(Boolean.FALSE);
                } else {
                    completer.set(cameraController.useCaseState.isAttached(CameraDeviceController.useCaseIdOf(auxSession)));
                }
                break;
            case 27:
                CameraDeviceController cameraController2 = (CameraDeviceController) this.target;
                cameraController2.getClass();
                String useCaseId = (String) this.argument;
                // A missing id leaves the map unchanged, yet the session config is refreshed in
                // every case.
                cameraController2.debugLog("Use case " + useCaseId + " INACTIVE", null);
                LinkedHashMap attachments = (LinkedHashMap) cameraController2.useCaseState.attachments;
                // The entry is dropped once the use case is neither active nor attached.
                if (attachments.containsKey(useCaseId)) {
                    androidx.camera.core.impl.u0_2 attachInfo = (androidx.camera.core.impl.u0_2) attachments.get(useCaseId);
                    attachInfo.f = false;
                    if (!attachInfo.e) {
                        attachments.remove(useCaseId);
                    }
                }
                cameraController2.refreshSessionConfig();
                break;
            case 28:
                androidx.camera.core.impl.j0_2 errorListener = (androidx.camera.core.impl.j0_2) this.target;
                // Reports the given session config with the surface-needs-reset error.
                errorListener.a((androidx.camera.core.impl.m0) this.argument, androidx.camera.core.impl.k0_2.SESSION_ERROR_SURFACE_NEEDS_RESET);
                break;
            default:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                profileInstallerInitializer.getClass();
                Handler handler;
                // From API 28 (P) the main-looper handler comes from AsyncHandlers.create; older
                // releases use a plain Handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Delay is 5000 plus a random 0 to 999 ms, e.g. a draw of 250 gives 5250 ms, so
                // the write runs 5 to 6 seconds later.
                handler.postDelayed(new ProfileWriteTask((Context) this.argument, 0), new Random().nextInt(Math.max(1000, 1)) + 5000);
                break;
        }
    }
}
