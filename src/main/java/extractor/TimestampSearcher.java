/*
 * Searches input for a target timestamp and answers with a TimestampSearchResult; onSeekFinished
 * signals that the seek has ended.
 */
package extractor;

import java.io.IOException;

public interface TimestampSearcher {
    TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException;

    void onSeekFinished();
}
