/*
 * Drives the method, message and system channels by sending encoded calls through an
 * EngineMessenger the way Dart would, then checking the decoded replies. Dart.call encodes a
 * method call with the given codec and delivers it on the named channel. It returns the decoded
 * envelope: a one-item list holding the success value, a list that starts with "error", or null
 * when nothing answers the method. Handlers must be registered before the calls that need them.
 * PlatformBridge is built with different arguments to act as the platform handler, keyboard
 * handler, stream handler and settings reply.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import channels.BasicMessageChannel;

import engine.EngineMessenger;

import host.Dart;
import host.HostContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import messaging.IncomingEventSink;
import messaging.JSONMethodCodec;
import messaging.MethodChannel;
import messaging.MethodCodec;
import messaging.StandardMethodCodec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.ConfigurationQueue;

import systemchannels.Brightness;
import systemchannels.SentConfiguration;
import systemchannels.SystemChannelHandler;
import systemchannels.SystemUiOverlay;

import ui.SystemChromeStyle;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own messenger
     * and handlers from one test never reach another.
     */
    private final EngineMessenger messenger = new EngineMessenger();

    @Test
    public void methodCallIsAnsweredInItsChannelsCodecAndAHandlerFailureAsAnErrorEnvelope() throws Exception {
        // The same checks run under both codecs. Arguments must be built in each codec's own form:
        // a JSONObject for JSON and a Map for the standard codec.
        for (MethodCodec codec : Arrays.asList(JSONMethodCodec.INSTANCE, StandardMethodCodec.INSTANCE)) {
            // For "fail" the handler throws instead of calling result, so the channel itself must
            // catch the exception and turn it into an error reply.
            new MethodChannel(messenger, "echo", codec, null).setMethodCallHandler((call, result) -> {
                if (call.method.equals("fail")) {
                    throw new IllegalStateException("broken");
                }
                result.success(call.argument("value"));
            });
            Object arguments = codec == JSONMethodCodec.INSTANCE ? new JSONObject("{\"value\": [1, \"a\"]}")
                    : Collections.singletonMap("value", Arrays.asList(1, "a"));
            // The JSON array decodes back to a List equal to Arrays.asList(1, "a"), so both codecs
            // expect the same value inside the one-item success list.
            assertEquals(Collections.singletonList(Arrays.asList(1, "a")),
                    Dart.call(messenger, "echo", codec, "echo", arguments));
            // An error envelope holds the code "error", the exception message, null details and
            // then a stack-trace text, which only has to name the exception class.
            List error = (List) Dart.call(messenger, "echo", codec, "fail", null);
            assertEquals(Arrays.asList("error", "broken", null), error.subList(0, 3));
            assertTrue(((String) error.get(3)).contains("IllegalStateException"));
        }
    }

    @Test
    public void basicMessageReachesItsHandlerAndAHandlerFailureAnswersNull() throws Exception {
        // A basic channel carries bare messages with no method envelope, so the codec's
        // encodeMessage and decodeMessage are used directly on both ends.
        BasicMessageChannel channel = new BasicMessageChannel(messenger, "basic", StandardMethodCodec.INSTANCE);
        channel.setMessageHandler((message, reply) -> {
            if (message == null) {
                throw new IllegalArgumentException("empty");
            }
            reply.reply("got " + message);
        });
        assertEquals("got hi", StandardMethodCodec.INSTANCE.decodeMessage(
                messenger.handleMessageFromDart("basic", StandardMethodCodec.INSTANCE.encodeMessage("hi"))));
        // A null message makes the handler throw before it replies, and the channel answers with a
        // null reply instead of passing the exception on.
        assertNull(messenger.handleMessageFromDart("basic", StandardMethodCodec.INSTANCE.encodeMessage(null)));
    }

    @Test
    public void platformChannelDecodesOverlaysAndStyleAndAnswersBadNamesWithAnError() throws Exception {
        // payload keeps the last argument the bridge decoded, which lets the test see what the
        // platform handler made of each call.
        PlatformBridge platform = new PlatformBridge(messenger, 16);
        JSONMethodCodec json = JSONMethodCodec.INSTANCE;
        // Overlay names map one to one, in order, onto SystemUiOverlay constants. A successful
        // call answers with a list holding null.
        assertEquals(Collections.singletonList(null), Dart.call(messenger, "flutter/platform", json,
                "SystemChrome.setEnabledSystemUIOverlays", new JSONArray("[\"SystemUiOverlay.top\", \"SystemUiOverlay.bottom\"]")));
        assertEquals(Arrays.asList(SystemUiOverlay.TOP_OVERLAYS, SystemUiOverlay.BOTTOM_OVERLAYS), platform.payload);

        // Only the keys present are read. statusBarColor stays an Integer, the brightness string
        // maps to Brightness.DARK, and both the explicit null colour and the missing brightness
        // key end up null.
        Dart.call(messenger, "flutter/platform", json, "SystemChrome.setSystemUIOverlayStyle", new JSONObject(
                "{\"statusBarColor\": 255, \"statusBarIconBrightness\": \"Brightness.dark\", \"systemNavigationBarColor\": null}"));
        SystemChromeStyle style = (SystemChromeStyle) platform.payload;
        assertEquals(Integer.valueOf(255), style.statusBarColor);
        assertEquals(Brightness.DARK, style.statusBarIconBrightness);
        assertNull(style.systemNavigationBarColor);
        assertNull(style.systemNavigationBarIconBrightness);

        // An unknown overlay name or brightness value comes back as an error envelope, so no
        // exception escapes the messenger.
        assertEquals("error", ((List) Dart.call(messenger, "flutter/platform", json,
                "SystemChrome.setEnabledSystemUIOverlays", new JSONArray("[\"SystemUiOverlay.left\"]"))).get(0));
        assertEquals("error", ((List) Dart.call(messenger, "flutter/platform", json,
                "SystemChrome.setSystemUIOverlayStyle", new JSONObject("{\"statusBarIconBrightness\": \"dim\"}"))).get(0));
    }

    @Test
    public void processTextListsTheTextActionsAndTheOtherSystemChannelsAreNotImplemented() throws Exception {
        // queryTextActions finds this ResolveInfo because it is registered with the shadow package
        // manager for ACTION_PROCESS_TEXT on text/plain. The reply maps each activity class name
        // to its label.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.translate";
        info.activityInfo.name = "app.translate.TranslateActivity";
        info.nonLocalizedLabel = "Translate";
        android.content.pm.PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info);
        new PlatformBridge(messenger, packageManager);
        assertEquals(Collections.singletonList(Collections.singletonMap("app.translate.TranslateActivity", "Translate")),
                Dart.call(messenger, "flutter/processtext", StandardMethodCodec.INSTANCE, "ProcessText.queryTextActions", null));

        // Building bridges of these kinds registers handlers that answer none of the calls below,
        // so each call gets null, the same as a method no handler answers.
        for (int kind : new int[] {15, 17, 18, 21}) {
            new PlatformBridge(messenger, kind);
        }
        assertNull(Dart.call(messenger, "flutter/localization", JSONMethodCodec.INSTANCE, "Localization.getStringResource", null));
        assertNull(Dart.call(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE, "create", null));
        assertNull(Dart.call(messenger, "flutter/platform_views_2", StandardMethodCodec.INSTANCE, "create", null));
        assertNull(Dart.call(messenger, "flutter/textinput", JSONMethodCodec.INSTANCE, "TextInput.show", null));
    }

    @Test
    public void editingStateHoldsTheTextAndTheSelectionAndComposingRanges() {
        // The arguments run selection base, selection extent, composing base, composing extent,
        // then text, and the checked key order fixes that order.
        Map state = PlatformBridge.createEditingState(1, 3, 0, 2, "hello");
        assertEquals("hello", state.get("text"));
        assertEquals(Arrays.asList(1, 3, 0, 2), Arrays.asList(state.get("selectionBase"),
                state.get("selectionExtent"), state.get("composingBase"), state.get("composingExtent")));
    }

    @Test
    public void keyboardStateHoldsTheKeysDownAndWithoutAManagerTheLastState() throws Exception {
        // A real host activity sends key events into its own messenger, which is separate from the
        // test's messenger field.
        HostContext host = Robolectric.buildActivity(HostContext.class).setup().get();
        // The last KeyEvent argument is the scan code. After A goes down and up and B goes down,
        // only B's scan code 48 maps to its key code.
        host.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 0, 30));
        host.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0, 0, 0, 48));
        host.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, 0, 30));
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        assertEquals(Collections.singletonList(Collections.singletonMap(48, KeyEvent.KEYCODE_B)),
                Dart.call(host.getMessenger(), "flutter/keyboard", codec, "getKeyboardState", null));
        // getKeyboardPressedKeys gets no answer on this channel, so the call returns null.
        assertNull(Dart.call(host.getMessenger(), "flutter/keyboard", codec, "getKeyboardPressedKeys", null));

        // A SystemChannelHandler built without a manager answers getKeyboardState with an empty
        // map instead of failing.
        new MethodChannel(messenger, "flutter/keyboard", codec, null).setMethodCallHandler(new PlatformBridge(new SystemChannelHandler(null, 0)));
        assertEquals(Collections.singletonList(Collections.emptyMap()),
                Dart.call(messenger, "flutter/keyboard", codec, "getKeyboardState", null));
    }

    @Test
    public void streamHandlerKeepsTheSinkWhileListenedTo() {
        // delegate holds the sink only between onListen and onCancel. The stream arguments are
        // passed as null.
        PlatformBridge handler = new PlatformBridge(12);
        IncomingEventSink sink = new IncomingEventSink();
        handler.onListen(null, sink);
        assertSame(sink, handler.delegate);
        handler.onCancel(null);
        assertNull(handler.delegate);
    }

    @Test
    public void settingsReplyRemovesExactlyItsConfiguration() {
        // Two configurations are queued. Replying through the second one's reply object removes
        // exactly that entry, even though it is not at the head, and leaves the first.
        ConfigurationQueue queue = new ConfigurationQueue();
        SentConfiguration first = new SentConfiguration(1);
        SentConfiguration second = new SentConfiguration(2);
        queue.enqueue(first);
        PlatformBridge secondReply = queue.enqueue(second);
        secondReply.reply(null);
        assertEquals(Collections.singletonList(first), Arrays.asList(queue.sentQueue.toArray()));
    }
}
