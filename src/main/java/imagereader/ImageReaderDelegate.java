package imagereader;

import cameraimpl.ImageReaderProxy;

/**
 * The reader that an image reader wrapper wraps; its creator hands it in.
 */
public interface ImageReaderDelegate extends ImageReaderProxy {
}
