/*
 * Reads one program's map table only to count it: the extractor waits on its shared remainingPmts
 * counter, and this reader touches no other extractor state.
 */
package app.plugin.bridge;

import extractor.ExtractorOutput;

import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;

import ts.SectionPayloadReader;
import ts.TrackIdGenerator;
import ts.TsExtractor;

/**
 * Reads the program map table of one program; each one consumed is one fewer to wait for.
 */
public class PmtReader implements SectionPayloadReader {
    public final TsExtractor extractor;
    public final int pid;

    public PmtReader(TsExtractor extractor, int pid) {
        this.extractor = extractor;
        this.pid = pid;
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator) {}

    @Override
    public void consume(ParsableByteArray sectionData) {
        // The section bytes are ignored, so with two tables pending, two consumes bring the count
        // to zero.
        extractor.remainingPmts--;
    }
}
