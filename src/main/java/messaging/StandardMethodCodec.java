/*
 * Writes each value as a one-byte type tag and a big-endian payload through DataOutputStream, then
 * copies the bytes into a direct buffer. readValue walks the same layout with ByteBuffer getters,
 * which are also big-endian by default. Lists and maps hold a four-byte count followed by their
 * elements, each encoded recursively. A method call is just two values back to back.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small binary codec: a type byte, then the value. It knows null, Boolean, Integer, Long,
 * Double, String, List and Map. A call is the method, then the arguments.
 */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * These tag bytes are the wire format, and both ends must agree on them, so renumbering one
     * makes earlier encoded messages unreadable.
     */
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte DOUBLE = 5;
    private static final byte STRING = 6;
    private static final byte LIST = 7;
    private static final byte MAP = 8;

    private StandardMethodCodec() {}

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // Only a null whole message becomes a null buffer; a null inside a list or a call is
        // written as the NULL tag.
        if (message == null) {
            return null;
        }
        return encode(message);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reads a single value; any bytes after it are left unread.
        return readValue(message);
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        // A null argument writes the NULL tag, so a call always holds two values.
        return encode(call.method, call.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object method = readValue(message);
        Object arguments = readValue(message);
        // Extra bytes and a non-string method both count as corruption.
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    private static ByteBuffer encode(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (Object value : values) {
                writeValue(out, value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Sized to the exact byte count, and flip puts the position back at 0 for readers.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size());
        buffer.put(bytes.toByteArray());
        buffer.flip();
        return buffer;
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            out.writeByte(INT);
            // Integer and Long have separate tags, so an Integer 5 writes 03 00 00 00 05 and
            // decodes as an Integer again, never as a Long.
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            // The length is the UTF-8 byte count, not the character count: two one-byte characters
            // write 06, then 00 00 00 02, then the two bytes.
            byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof List) {
            out.writeByte(LIST);
            out.writeInt(((List) value).size());
            for (Object item : (List) value) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map) value).size());
            // Keys are written like values, so any supported type can be a key; the order follows
            // the map's own iteration.
            for (Map.Entry entry : (Iterable<Map.Entry>) ((Map) value).entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // This is thrown partway through writing, so the partly written bytes are dropped with
            // the call.
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private static Object readValue(ByteBuffer buffer) {
        // An empty buffer fails here, and so does one that ends before a nested element's tag.
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                // Truncated numbers throw BufferUnderflowException from the getter instead.
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                {
                    byte[] utf8 = new byte[buffer.getInt()];
                    buffer.get(utf8);
                    // The length comes from the four-byte prefix; a negative one throws from the
                    // array allocation.
                    return new String(utf8, StandardCharsets.UTF_8);
                }
            case LIST:
                {
                    int size = buffer.getInt();
                    List list = new ArrayList<>(size);
                    for (int index = 0; index < size; index++) {
                        list.add(readValue(buffer));
                    }
                    return list;
                }
            case MAP:
                {
                    int size = buffer.getInt();
                    // A HashMap, so decoded entries lose the sender's order, and a duplicate key
                    // keeps its last value.
                    Map map = new HashMap<>();
                    for (int index = 0; index < size; index++) {
                        // The key is read before the value because Java evaluates arguments left
                        // to right.
                        map.put(readValue(buffer), readValue(buffer));
                    }
                    return map;
                }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
