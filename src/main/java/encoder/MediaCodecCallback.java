/*
 * Keeps a reference to the encoder that codec events belong to.
 */
package encoder;

public class MediaCodecCallback {
    public final EncoderImpl encoder;

    public MediaCodecCallback(EncoderImpl encoder) {
        this.encoder = encoder;
    }
}
