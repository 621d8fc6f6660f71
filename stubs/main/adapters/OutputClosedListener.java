// Stand-in for CameraX's listener that a frame processor gives an output surface for its close event.
package adapters;

import processing.OutputSurface;

public class OutputClosedListener {
    public final Object owner;
    public final int kind;
    public final OutputSurface outputSurface;

    public OutputClosedListener(Object owner, int kind, OutputSurface outputSurface) {
        this.owner = owner;
        this.kind = kind;
        this.outputSurface = outputSurface;
    }
}
