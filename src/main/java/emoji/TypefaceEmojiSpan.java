/*
 * A span object that ties a text range to its emoji's rasterizer.
 */
package emoji;

public class TypefaceEmojiSpan {
    public final TypefaceEmojiRasterizer rasterizer;

    public TypefaceEmojiSpan(TypefaceEmojiRasterizer rasterizer) {
        this.rasterizer = rasterizer;
    }
}
