/*
 * An empty media playlist type, passed as the previous playlist to the parser factory.
 */
package hls;

public class HlsMediaPlaylist {
}
