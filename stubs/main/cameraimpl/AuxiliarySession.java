// Stand-in for CameraX's auxiliary (metering repeating) session of a camera.
package cameraimpl;

public class AuxiliarySession {
}
