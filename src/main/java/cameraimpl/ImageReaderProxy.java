/*
 * An image reader abstraction: images are pulled with acquireLatestImage or acquireNextImage,
 * while availability is pushed to one listener, run on the given executor, until
 * clearOnImageAvailableListener removes it.
 */
package cameraimpl;

import android.view.Surface;

import camera.ImageProxy;

import java.util.concurrent.Executor;

public interface ImageReaderProxy {
    ImageProxy acquireLatestImage();

    ImageProxy acquireNextImage();

    void close();

    int getHeight();

    int getWidth();

    int getImageFormat();

    Surface getSurface();

    int getMaxImages();

    void setOnImageAvailableListener(OnImageAvailableListener listener, Executor executor);

    void clearOnImageAvailableListener();
}
