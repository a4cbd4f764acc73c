/*
 * Exposes only a camera's identifier string.
 */
package cameraimpl;

public interface CameraInfoInternal {
    String getCameraId();
}
