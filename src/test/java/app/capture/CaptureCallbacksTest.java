package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.camera.core.impl.j_2;
import androidx.camera.core.impl.m0;
import androidx.camera.core.impl.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sharing.SharedCameraGroup;
import sharing.TaggedCaptureResult;

@RunWith(RobolectricTestRunner.class)
public class CaptureCallbacksTest {

    @Test
    public void imageAvailableRunsTheListenerWithTheOwnerUntilClosed() {
        ScanLedSm6115 owner = new ScanLedSm6115();
        List<Object> seen = new ArrayList<>();
        ImageAvailableDispatcher dispatcher = new ImageAvailableDispatcher(owner, Runnable::run, seen::add);
        dispatcher.onImageAvailable(null);
        owner.closed = true;
        dispatcher.onImageAvailable(null);
        assertEquals(List.of(owner), seen);
    }

    @Test
    public void adapterStoresForwardsOrPostsByType() {
        MetadataReader reader = new MetadataReader();
        new CaptureCallbackAdapter(0, reader).b(1, () -> 42L);
        reader.closed = true;
        new CaptureCallbackAdapter(0, reader).b(1, () -> 43L);
        assertEquals(Set.of(42L), reader.captureResults.keySet());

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

        new CaptureCallbackAdapter(1, null).d(1);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
