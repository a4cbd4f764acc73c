/*
 * Stands in for Dart in tests. `call` encodes a method call with the given codec and hands it to
 * the messenger's `handleMessageFromDart` as if Dart had sent it. It then decodes the reply
 * envelope. `plain` rewrites the org.json values that decoding yields into Maps, Lists and null,
 * so results compare with ordinary Java values.
 */
package host;

import engine.EngineMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import messaging.MessageCodec;
import messaging.MethodCall;
import messaging.MethodCodec;

import org.json.JSONArray;
import org.json.JSONObject;

/** Plays the Dart side of a channel: sends a call through the engine's messenger, decodes the reply. */
public final class Dart {
    private Dart() {}

    /** The decoded reply envelope as plain Java values, or null when not implemented. */
    public static Object call(EngineMessenger messenger, String channel, MethodCodec codec, String method,
            Object arguments) throws Exception {
        ByteBuffer reply = messenger.handleMessageFromDart(channel,
                codec.encodeMethodCall(new MethodCall(method, arguments)));
        // A codec that is not also a MessageCodec fails this cast. A null reply skips decoding and
        // is returned as null.
        return reply == null ? null : plain(((MessageCodec) codec).decodeMessage(reply));
    }

    /** JSON objects and arrays as Maps and Lists, JSON null as null. */
    public static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext();) {
                String key = keys.next();
                // Recursing converts nested objects and arrays at every depth.
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < ((JSONArray) value).length(); index++) {
                list.add(plain(((JSONArray) value).get(index)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
