// Stand-in for the mobile_scanner plugin's camera start parameters.
package startup;

public class CameraStartInfo {
    public Long textureId;
    public Double width;
    public Double height;
    public String naturalOrientation;
    public Boolean handlesCropAndRotation;
    public Integer sensorOrientation;
    public Integer torchState;
    public Integer cameraCount;
    public Integer cameraDirection;
}
