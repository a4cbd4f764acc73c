/*
 * Holds one emoji's cache flags as a plain mutable bit field that callers test and set directly.
 */
package emoji;

public class TypefaceEmojiRasterizer {
    /** Bit 4: the system is preferred to draw this emoji. */
    public int cacheFlags;
}
