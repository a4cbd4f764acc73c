/*
 * Launches HostContext under Robolectric and calls it as Dart would, on an app channel with the
 * standard codec and on an engine channel with the JSON codec. Each answer must decode to a
 * one-element list holding null.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import messaging.JSONMethodCodec;
import messaging.StandardMethodCodec;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostContextTest {
    @Test
    public void launchedHostAnswersOnAnAppChannelAndAnEngineChannel() throws Exception {
        HostContext host = Robolectric.buildActivity(HostContext.class).setup().get();

        assertEquals(Collections.singletonList(null),
                Dart.call(host.getMessenger(), "simple_im/privacy", StandardMethodCodec.INSTANCE, "accept", null));
        // The accept call must also have changed host state, not just replied.
        assertTrue(host.getConsentGiven());
        assertEquals(Collections.singletonList(null), Dart.call(host.getMessenger(), "flutter/platform",
                JSONMethodCodec.INSTANCE, "SystemChrome.setEnabledSystemUIOverlays", new JSONArray("[\"SystemUiOverlay.top\"]")));
    }
}
