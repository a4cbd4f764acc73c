/*
 * Checks how emoji spans are added and the editable factory that emoji-aware text fields share.
 * Depending on its input, handleEmoji leaves getResult null, wraps a spannable copy of a String in
 * a MutableSpannable, or adds the span in place to a Spannable it was given. Two EditText
 * instances set up through PlatformBridge must both point at the same
 * EmojiEditableFactory.instance, which is read reflectively from the widget's private field.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import clock.ClockSource;

import emoji.MutableSpannable;
import emoji.TypefaceEmojiRasterizer;
import emoji.TypefaceEmojiSpan;

import emojiviews.EmojiEditableFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
    @Test
    public void emojiGetsAnExclusiveSpanUnlessTheSystemDrawsIt() {
        TypefaceEmojiRasterizer systemDrawn = new TypefaceEmojiRasterizer();
        // This rasterizer is the system-drawn case, so no span is added and no result is made.
        systemDrawn.cacheFlags = 4;
        PlatformBridge none = new PlatformBridge(2, null, new ClockSource());
        none.handleEmoji("a\uD83D\uDE00", 1, 3, systemDrawn);
        assertNull(none.getResult());

        PlatformBridge copy = new PlatformBridge(2, null, new ClockSource());
        // Offsets 1 to 3 cover the surrogate pair after "a". A String input gets a new spannable
        // copy that carries the span.
        copy.handleEmoji("a\uD83D\uDE00", 1, 3, new TypefaceEmojiRasterizer());
        Spannable copied = ((MutableSpannable) copy.getResult()).spannable;
        TypefaceEmojiSpan span = copied.getSpans(0, copied.length(), TypefaceEmojiSpan.class)[0];
        // Flags 33 equal Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not
        // join the span.
        assertArrayEquals(new int[] {1, 3, 33},
                new int[] {copied.getSpanStart(span), copied.getSpanEnd(span), copied.getSpanFlags(span)});

        SpannableString given = new SpannableString("\uD83D\uDE00");
        PlatformBridge onGiven = new PlatformBridge(2, null, new ClockSource());
        onGiven.handleEmoji(given, 0, 2, new TypefaceEmojiRasterizer());
        // A Spannable input is not copied: the result wraps that same object and the span lands on
        // it.
        assertSame(given, ((MutableSpannable) onGiven.getResult()).spannable);
        assertEquals(1, given.getSpans(0, 2, TypefaceEmojiSpan.class).length);
    }

    @Test
    public void emojiFieldsShareOneEditableFactoryAndKeepTypedText() {
        EditText first = new EditText(RuntimeEnvironment.getApplication());
        EditText second = new EditText(RuntimeEnvironment.getApplication());
        new PlatformBridge(first);
        new PlatformBridge(second);
        assertSame(EmojiEditableFactory.instance, ReflectionHelpers.getField(first, "mEditableFactory"));
        assertSame(EmojiEditableFactory.instance, ReflectionHelpers.getField(second, "mEditableFactory"));
        // Setting and appending text around an emoji must keep the text unchanged through the
        // shared factory.
        first.setText("hi \uD83D\uDE00");
        first.append("!");
        assertEquals("hi \uD83D\uDE00!", first.getText().toString());
    }
}
