// Stand-in for the game-server client library (see README): Parameter <-> wire Param.
package com.telvetra.firebase.api.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import com.telvetra.firebase.api.defined.Parameter;
import com.telvetra.firebase.io.protocol.Param;

/**
 * A Param holds its type as the ordinal of {@link Parameter.Type}: an INT
 * value is 4 bytes big-endian, a STRING value UTF-8.
 */
public final class ParameterUtil {

    private ParameterUtil() {
    }

    public static Param convert(Parameter<?> p) {
        if (p.getType() == Parameter.Type.INT) {
            return createParam(p.getKey(), ((Number) p.getValue()).intValue());
        }
        return createParam(p.getKey(), String.valueOf(p.getValue()));
    }

    public static Param createParam(String key, int value) {
        return param(key, Parameter.Type.INT, ByteBuffer.allocate(4).putInt(value).array());
    }

    public static Param createParam(String key, String value) {
        return param(key, Parameter.Type.STRING, value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The value as text whatever its type, or null if it cannot be read.
     */
    public static Parameter<String> convertAsString(Param p) {
        String text;
        if (p.value == null) {
            return null;
        } else if (p.type == Parameter.Type.INT.ordinal() && p.value.length == 4) {
            text = Integer.toString(ByteBuffer.wrap(p.value).getInt());
        } else if (p.type == Parameter.Type.STRING.ordinal()) {
            text = new String(p.value, StandardCharsets.UTF_8);
        } else {
            return null;
        }
        return new Parameter<String>(p.key, text, Parameter.Type.STRING);
    }

    private static Param param(String key, Parameter.Type type, byte[] value) {
        Param p = new Param();
        p.key = key;
        p.type = (byte) type.ordinal();
        p.value = value;
        return p;
    }
}
