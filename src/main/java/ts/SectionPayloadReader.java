/*
 * Receives a timestamp adjuster, an output and a track ID generator through init, then section
 * bytes through consume.
 */
package ts;

import extractor.ExtractorOutput;

import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;

public interface SectionPayloadReader {
    void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator);

    void consume(ParsableByteArray sectionData);
}
