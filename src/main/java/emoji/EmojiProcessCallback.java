/*
 * Visits emoji ranges in a text, each with its rasterizer, and then yields a result.
 */
package emoji;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer rasterizer);

    Object getResult();
}
