// Stand-in for CameraX's camera implementation: use-case attach state, auxiliary session, session refresh.
package cameraimpl;

import android.util.Log;

import androidx.camera.core.impl.u0_2;

import java.util.LinkedHashMap;

public class CameraDeviceController {
    public AuxiliarySession auxiliarySession;
    public final UseCaseState useCaseState = new UseCaseState();

    public static String useCaseIdOf(AuxiliarySession session) {
        return String.valueOf(session);
    }

    public void debugLog(String message, Throwable throwable) {
        Log.d("CameraDeviceController", message, throwable);
    }

    /**
     * The body is empty, so no session config is rebuilt here.
     */
    public void refreshSessionConfig() {
    }

    public static class UseCaseState {
        public final LinkedHashMap attachments = new LinkedHashMap();

        public boolean isAttached(String useCaseId) {
            u0_2 info = (u0_2) attachments.get(useCaseId);
            return info != null && info.e;
        }
    }
}
