// Stand-in for an unidentified CameraX node that advances one step when run.
package app.capture;

public class ChainedNode {
    public void advance() {
    }
}
