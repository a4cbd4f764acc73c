/*
 * Wraps another LoadableParser so that multivariant HLS playlists can be narrowed to the given
 * stream keys after parsing.
 */
package parsers;

import android.net.Uri;

import hls.HlsMultivariantPlaylist;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import upstream.LoadableParser;

/**
 * Parses with the wrapped parser, then keeps only the variants that the stream keys name; a
 * media playlist, or any playlist when no keys are given, stays as it is.
 */
public class FilteringParser implements LoadableParser {
    public final int kind;
    public final LoadableParser parser;
    public final List streamKeys;

    public FilteringParser(int kind, LoadableParser parser, List streamKeys) {
        this.kind = kind;
        this.parser = parser;
        this.streamKeys = streamKeys;
    }

    @Override
    public Object parse(Uri uri, InputStream input) throws IOException {
        // The stream goes only to the wrapped parser; the filtering works on its parsed result.
        Object playlist = parser.parse(uri, input);
        // A null parse result also fails the instanceof test and comes back as null.
        if (streamKeys == null || streamKeys.isEmpty() || !(playlist instanceof HlsMultivariantPlaylist)) {
            return playlist;
        }
        return ((HlsMultivariantPlaylist) playlist).copy(streamKeys);
    }
}
