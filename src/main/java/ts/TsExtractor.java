/*
 * Holds a mode, a remainingPmts counter and a SparseArray of section readers keyed by PID.
 */
package ts;

import android.util.SparseArray;

import app.plugin.bridge.PlatformBridge;

/**
 * The section readers by PID; PID 0 carries the program association table.
 */
public class TsExtractor {
    public final int mode;
    public final SparseArray<SectionReader> tsPayloadReaders = new SparseArray<>();
    public int remainingPmts;

    public TsExtractor(int mode) {
        this.mode = mode;
        // Registered in the constructor, so PID 0 has a reader as soon as the extractor exists.
        tsPayloadReaders.put(0, new SectionReader(new PlatformBridge(this)));
    }
}
