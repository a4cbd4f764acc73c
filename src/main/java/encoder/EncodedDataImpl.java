/*
 * An empty encoded-data type; EncoderImpl keeps instances in a set.
 */
package encoder;

public class EncodedDataImpl {
}
