// Stand-in for CameraX's SurfaceRequest.TransformationInfo.
package app.capture;

public class TransformationUpdate {
}
