/*
 * A minimal view of a captured image: its size and its capture-result info.
 */
package camera;

import imageinfo.CaptureResultImageInfo;

public interface ImageProxy {
    int getWidth();

    int getHeight();

    CaptureResultImageInfo getImageInfo();
}
