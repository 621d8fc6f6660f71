// Stand-in for CameraX's SurfaceOutput.Event.
package app.capture;

import processing.OutputSurface;

/**
 * Holds no event code, unlike SurfaceOutput.Event.
 */
public class OutputEvent {
    public final OutputSurface outputSurface;

    public OutputEvent(OutputSurface outputSurface) {
        this.outputSurface = outputSurface;
    }
}
