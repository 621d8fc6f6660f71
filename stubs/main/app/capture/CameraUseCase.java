// Stand-in for CameraX's UseCase with its session config.
package app.capture;

import androidx.camera.core.impl.m0;

public class CameraUseCase {
    public m0 sessionConfig;
}
