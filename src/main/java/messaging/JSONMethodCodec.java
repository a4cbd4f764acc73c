/*
 * Encodes values and method calls as UTF-8 JSON text in direct buffers and parses them back with
 * JSONTokener. Method calls reuse encodeMessage and decodeMessage, so both paths share their null
 * handling. Parse failures surface as IllegalArgumentException.
 */
package messaging;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON text in UTF-8. A call is {"method": m, "args": a}; decoded values stay org.json values.
 */
public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {}

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object wrapped = JSONObject.wrap(message);
        // wrap hands strings back unchanged, so they need quote to become JSON strings; JSONObject
        // and JSONArray print as JSON through toString.
        String text = wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        // flip sets the limit to the written length and the position back to 0 for the reader.
        buffer.flip();
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Copies the remaining bytes, which leaves the caller's buffer at its limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
            // A top-level JSON null decodes to Java null, the same as a null buffer.
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", call.method);
            // A null argument wraps to JSONObject.NULL, so "args" is still written, as null.
            object.put("args", JSONObject.wrap(call.arguments));
            return encodeMessage(object);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object decoded = decodeMessage(message);
        if (!(decoded instanceof JSONObject)) {
            throw new IllegalArgumentException("Invalid method call: " + decoded);
        }
        JSONObject object = (JSONObject) decoded;
        Object arguments = object.opt("args");
        // A missing method name becomes null, and missing and explicit-null arguments both become
        // null.
        return new MethodCall(object.optString("method", null), arguments == JSONObject.NULL ? null : arguments);
    }
}
