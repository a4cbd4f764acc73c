/*
 * Tests media helpers reached through PlatformBridge: the encoder's result callback, the time
 * converter, the transport stream PAT reader, the program stream timestamp search and the HLS
 * stream-key filter. Each test builds the bridge around the collaborator it wraps and checks only
 * the visible effects. These are entries removed from encodedDataSet, reported error codes,
 * readers registered by PID, search result type and position, or the playlist variants kept.
 * consume and pack build the raw byte inputs. search wraps a byte array as an ExtractorInput that
 * always reads from offset 0.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.os.SystemClock;

import clock.ClockSource;

import encoder.EncodedDataImpl;
import encoder.EncoderImpl;
import encoder.MediaCodecCallback;

import extractor.ExtractorInput;
import extractor.TimestampSearchResult;

import functions.TimeConverter;

import hls.HlsMediaPlaylist;
import hls.HlsMultivariantPlaylist;
import hls.HlsPlaylistParserFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mediautil.ParsableByteArray;
import mediautil.TimestampAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ts.SectionReader;
import ts.TsExtractor;

import upstream.LoadableParser;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Test
    public void encoderCallbackRemovesTheDataAndReportsCodecFailuresAs1AndOthersAs0() {
        List<Integer> errors = new ArrayList<>();
        // The listener records only the error code, so the list shows which code each failure was
        // given.
        EncoderImpl encoder = new EncoderImpl((error, message, throwable) -> errors.add(error));
        EncodedDataImpl data = new EncodedDataImpl();
        PlatformBridge callback = new PlatformBridge(3, data, new MediaCodecCallback(encoder));
        encoder.encodedDataSet.add(data);
        // Success removes the data from the encoder's set. The data is added back before the
        // failures so that removal on failure can be seen too.
        callback.onSuccess(null);
        assertTrue(encoder.encodedDataSet.isEmpty());
        encoder.encodedDataSet.add(data);
        // MediaCodec.CodecException has no public constructor, so it is built reflectively. It is
        // reported as 1, while the plain IllegalStateException is reported as 0.
        callback.onFailure(ReflectionHelpers.callConstructor(MediaCodec.CodecException.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "codec")));
        callback.onFailure(new IllegalStateException("other"));
        assertTrue(encoder.encodedDataSet.isEmpty());
        assertEquals(Arrays.asList(1, 0), errors);
    }

    @Test
    public void timeProviderPassesTheClockThroughTheConverter() {
        // The converter adds 5 to what it receives. Each expected value is therefore the clock
        // reading in microseconds plus 5: uptime millis times 1000, or realtime nanos divided by
        // 1000.
        PlatformBridge time = new PlatformBridge(1, (TimeConverter) t -> (Long) t + 5, new ClockSource());
        assertEquals(SystemClock.uptimeMillis() * 1000 + 5, time.uptimeUs());
        assertEquals(SystemClock.elapsedRealtimeNanos() / 1000 + 5, time.realtimeUs());
    }

    private static void consume(SectionReader reader, int... bytes) {
        // The section is reset to the exact input length and then filled through its backing
        // array. The casts wrap values of 0x80 and above to negative bytes.
        ParsableByteArray section = new ParsableByteArray();
        section.reset(bytes.length);
        for (int index = 0; index < bytes.length; index++) {
            section.data[index] = (byte) bytes[index];
        }
        // The section reader wraps the payload reader, which receives whole sections.
        reader.reader.consume(section);
    }

    @Test
    public void patRegistersAPmtReaderForEachNewProgram() {
        int[] pat = {0x00, 0xB0, 0x15, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x00, 0xE0, 0x10, 0x00, 0x01, 0xE1, 0x00,
                0x00, 0x02, 0xE1, 0x01};
        // The constructor argument decides whether the PAT reader stays. With 2 it stays at index
        // 0 and programs build up; with 1 it is removed after the first PAT.
        TsExtractor keepsPat = new TsExtractor(2);
        SectionReader patReader = keepsPat.tsPayloadReaders.get(0);
        // Two sections whose leading bytes differ from the PAT register nothing, so the reader
        // count stays at one.
        consume(patReader, 0x02, 0xB0, 0, 0, 0, 0, 0, 0, 0x00, 0x01, 0xE1, 0x00);
        consume(patReader, 0x00, 0x30, 0, 0, 0, 0, 0, 0, 0x00, 0x01, 0xE1, 0x00);
        assertEquals(1, keepsPat.tsPayloadReaders.size());
        // Feeding the same PAT twice must not add duplicate readers. Afterwards there are three
        // entries, the PAT reader plus one per program, and two PMTs are still expected.
        consume(patReader, pat);
        consume(patReader, pat);
        assertEquals(2, keepsPat.remainingPmts);
        assertEquals(3, keepsPat.tsPayloadReaders.size());
        assertNull(keepsPat.tsPayloadReaders.get(0x10));
        // Any section reaching a PMT reader counts remainingPmts down, from 2 to 1 here.
        consume(keepsPat.tsPayloadReaders.get(0x101), 0x02);
        assertEquals(1, keepsPat.remainingPmts);

        TsExtractor single = new TsExtractor(1);
        consume(single.tsPayloadReaders.get(0), pat);
        // In single-program mode the PAT reader is dropped once a program is found, and the new
        // entry is a PmtReader.
        assertNull(single.tsPayloadReaders.get(0));
        assertTrue(single.tsPayloadReaders.get(0x100).reader instanceof PmtReader);
    }

    /** An MPEG-2 pack with the SCR, no stuffing, then one 2-byte PES packet. */
    private static void pack(ByteArrayOutputStream out, long scr) {
        // Each pack is 22 bytes, so the three packs start at 0, 22 and 44, and each SCR begins 4
        // bytes into its pack.
        int[] bytes = {0, 0, 1, 0xBA, (int) (0x44 | scr >> 27 & 0x38 | scr >> 28 & 0x03), (int) (scr >> 20),
                (int) (0x04 | scr >> 12 & 0xF8 | scr >> 13 & 0x03), (int) (scr >> 5), (int) (0x04 | scr << 3 & 0xF8), 0x01,
                0, 0, 0x03, 0xF8, 0, 0, 1, 0xE0, 0, 2, 0xAA, 0xBB};
        for (int value : bytes) {
            out.write(value);
        }
    }

    private static TimestampSearchResult search(long firstUs, byte[] data, long targetUs) throws Exception {
        // getPosition is 0 and peekFully always copies from the start of data, so every search
        // sees the whole array.
        ExtractorInput input = new ExtractorInput() {
            public long getPosition() {
                return 0;
            }

            public long getLength() {
                return data.length;
            }

            public void peekFully(byte[] target, int offset, int length) {
                System.arraycopy(data, 0, target, offset, length);
            }
        };
        return new PlatformBridge(new TimestampAdjuster(firstUs)).searchForTimestamp(input, targetUs);
    }

    @Test
    public void psSearchFindsOverestimatesUnderestimatesOrFindsNoTimestamp() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The SCR runs at 90 kHz, so 0, 90_000 and 180_000 become 0, 1_000_000 and 2_000_000 µs
        // when the first timestamp is 0.
        for (long scr : new long[] {0, 90_000, 180_000}) {
            pack(out, scr);
        }
        byte[] packs = out.toByteArray();
        // 1_050_000 µs lies just after the second pack's 1_000_000 µs, so the search reports that
        // pack's SCR at byte 26. 800_000 µs lies between the first two packs and resolves to the
        // first, at byte 4.
        TimestampSearchResult found = search(0, packs, 1_050_000);
        assertEquals(Arrays.asList(0, 26L), Arrays.asList(found.type, found.bytePosition));
        TimestampSearchResult between = search(0, packs, 800_000);
        assertEquals(Arrays.asList(0, 4L), Arrays.asList(between.type, between.bytePosition));
        // With the first timestamp set to 1_000_000, the earliest pack already reads 1_000_000 µs,
        // which is past the 500_000 target. The result is type -1 at byte 0.
        TimestampSearchResult over = search(1_000_000, packs, 500_000);
        assertEquals(Arrays.asList(-1, 1_000_000L, 0L), Arrays.asList(over.type, over.timestampUs, over.bytePosition));
        // 5_000_000 µs is beyond the last pack's 2_000_000 µs, so the result is type -2 with the
        // position at the end of data, 3 × 22 = 66.
        TimestampSearchResult under = search(0, packs, 5_000_000);
        assertEquals(Arrays.asList(-2, 2_000_000L, 66L), Arrays.asList(under.type, under.timestampUs, under.bytePosition));
        // Clearing the first SCR byte of each pack (offsets 4, 26, 48) leaves no readable
        // timestamp, so the shared no-timestamp constant comes back.
        packs[4] = 0;
        packs[26] = 0;
        packs[48] = 0;
        assertSame(TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT, search(0, packs, 0));

        // onSeekFinished must empty the payload buffer. Resetting it to 20 bytes first shows that
        // the buffer was cleared.
        PlatformBridge searcher = new PlatformBridge(new TimestampAdjuster(0));
        ((ParsableByteArray) searcher.payload).reset(20);
        searcher.onSeekFinished();
        assertEquals(0, ((ParsableByteArray) searcher.payload).bytesLeft());
    }

    @Test
    public void hlsParsersKeepOnlyTheVariantsThatTheStreamKeysName() throws Exception {
        HlsMultivariantPlaylist playlist = new HlsMultivariantPlaylist(Arrays.asList("low", "mid", "high"));
        HlsMediaPlaylist media = new HlsMediaPlaylist();
        // These parsers ignore their input and return fixed playlists, so any difference in the
        // result comes from the bridge's filtering.
        HlsPlaylistParserFactory factory = new HlsPlaylistParserFactory() {
            public LoadableParser createPlaylistParser() {
                return (uri, input) -> playlist;
            }

            public LoadableParser createPlaylistParser(HlsMultivariantPlaylist multivariant, HlsMediaPlaylist previous) {
                return (uri, input) -> previous;
            }
        };
        // Stream keys 0 and 2 keep the first and third variants, while the media-playlist parser
        // passes its playlist through unchanged.
        PlatformBridge filtered = new PlatformBridge(11, factory, Arrays.asList(0, 2));
        assertEquals(Arrays.asList("low", "high"),
                ((HlsMultivariantPlaylist) filtered.createPlaylistParser().parse(null, null)).variants);
        assertSame(media, filtered.createPlaylistParser(playlist, media).parse(null, null));
        // An empty or null key list turns filtering off and returns the parsed playlist object
        // itself.
        assertSame(playlist, new PlatformBridge(11, factory, Collections.emptyList()).createPlaylistParser().parse(null, null));
        assertSame(playlist, new PlatformBridge(11, factory, null).createPlaylistParser().parse(null, null));
    }
}
