// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540), written for this host.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public int readableBytes() { return buf.readableBytes(); }
    public int readInt() { return buf.readInt(); }
    public long readLong() { return buf.readLong(); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public short readUnsignedByte() { return buf.readUnsignedByte(); }

    public class_2540 method_53002(int value) { buf.writeInt(value); return this; }
    public class_2540 method_52974(long value) { buf.writeLong(value); return this; }
    public class_2540 method_52964(boolean value) { buf.writeBoolean(value); return this; }
    public class_2540 method_52997(int value) { buf.writeByte(value); return this; }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Strings of any length are written here, whereas Minecraft's version refuses strings over
     * 32767 characters with an encoder exception.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Negative or oversized lengths throw IllegalStateException here, whereas Minecraft throws
        // Netty's DecoderException.
        if (length < 0 || length > maxLength * 3) throw new IllegalStateException("String too long: " + length + " bytes, max " + maxLength);
        if (length > buf.readableBytes()) throw new IndexOutOfBoundsException("String of " + length + " bytes exceeds readable bytes " + buf.readableBytes());
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String too long: " + s.length() + " chars, max " + maxLength);
        return s;
    }

    public String method_19772() {
        return method_10800(32767);
    }
}
