/*
 * Creates playlist parsers, either with no context or with the multivariant playlist and the
 * previous media playlist to parse against.
 */
package hls;

import upstream.LoadableParser;

public interface HlsPlaylistParserFactory {
    LoadableParser createPlaylistParser();

    LoadableParser createPlaylistParser(HlsMultivariantPlaylist multivariantPlaylist,
            HlsMediaPlaylist previousMediaPlaylist);
}
