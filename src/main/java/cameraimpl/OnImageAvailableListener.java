/*
 * Called with the reader that has an image ready; ListenerAdapter swaps in its wrapper.
 */
package cameraimpl;

public interface OnImageAvailableListener {
    void onImageAvailable(ImageReaderProxy reader);
}
