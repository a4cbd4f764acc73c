/*
 * Wraps an image but reports the size and info given at construction, not the wrapped image's own;
 * the wrapped image stays reachable through the public image field.
 */
package camera;

import android.util.Size;

import imageinfo.CaptureResultImageInfo;

/**
 * An image of the given size and image info.
 */
public class SettableImageProxy implements ImageProxy {
    public final ImageProxy image;
    private final Size size;
    private final CaptureResultImageInfo imageInfo;

    public SettableImageProxy(ImageProxy image, Size size, CaptureResultImageInfo imageInfo) {
        this.image = image;
        this.size = size;
        this.imageInfo = imageInfo;
    }

    @Override
    public int getWidth() {
        // Width and height come from the constructor's Size, so they may differ from what image
        // itself reports.
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public CaptureResultImageInfo getImageInfo() {
        return imageInfo;
    }
}
