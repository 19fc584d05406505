// Stand-in for the game-server client library (see README): the base of every packet.
package com.telvetra.firebase.io;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import com.telvetra.firebase.io.protocol.PacketVisitor;

/**
 * A packet. Packets travel as Java-serialized objects; accept hands the
 * packet to the visit method of its own type.
 */
public abstract class ProtocolObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void accept(PacketVisitor visitor);

    /**
     * The class name and the public fields, for the logs.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('{');
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(this);
                b.append(f.getName()).append('=')
                        .append(v instanceof byte[] ? Arrays.toString((byte[]) v) : v).append(' ');
            } catch (IllegalAccessException e) {
                b.append(f.getName()).append("=? ");
            }
        }
        return b.append('}').toString();
    }
}
