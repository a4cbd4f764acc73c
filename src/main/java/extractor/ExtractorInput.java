/*
 * Input for extractors: the current position, the total length, and filling a byte array via
 * peekFully.
 */
package extractor;

import java.io.IOException;

public interface ExtractorInput {
    long getPosition();

    long getLength();

    void peekFully(byte[] target, int offset, int length) throws IOException;
}
