/*
 * A multivariant playlist reduced to its variant strings, with a copy that filters them by index.
 */
package hls;

import java.util.ArrayList;
import java.util.List;

public class HlsMultivariantPlaylist {
    public final List<String> variants;

    public HlsMultivariantPlaylist(List<String> variants) {
        this.variants = variants;
    }

    /** A copy with only the variants at the indexes that the stream keys give. */
    public HlsMultivariantPlaylist copy(List<Integer> streamKeys) {
        List<String> kept = new ArrayList<>();
        for (int index = 0; index < variants.size(); index++) {
            // Output keeps playlist order, not key order, and duplicate or out-of-range keys add
            // nothing, e.g. keys 2, 0, 2, 9 over three variants give variants 0 and 2.
            if (streamKeys.contains(index)) {
                kept.add(variants.get(index));
            }
        }
        return new HlsMultivariantPlaylist(kept);
    }
}
