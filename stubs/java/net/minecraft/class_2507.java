// Stand-in for Minecraft's NbtIo (intermediary class_2507), written for this host. Files use the
// uncompressed NBT binary layout: root type 10, an empty name, then the compound's payload.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class class_2507 {
    private static final int MAX_DEPTH = 512;

    private class_2507() {
    }

    public static void method_10630(class_2487 nbt, Path path) throws IOException {
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        try (OutputStream stream = Files.newOutputStream(path);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream))) {
            method_10628(nbt, out);
        }
    }

    /** Reads the compound in the file, or null if there is no file. */
    public static class_2487 method_10633(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (InputStream stream = Files.newInputStream(path);
             DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            return method_10627(in);
        }
    }

    public static void method_10628(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        nbt.method_10713(out);
    }

    public static class_2487 method_10627(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a compound, found type " + type);
        in.readUTF();
        return (class_2487) readPayload(type, in, 0);
    }

    private static class_2520 readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT nested deeper than " + MAX_DEPTH);
        switch (type) {
            case 0: return class_2491.field_21033;
            case 1: return new class_2481(in.readByte());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 8: return new class_2519(in.readUTF());
            case 11: {
                int[] values = new int[checkedLength(in.readInt())];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new class_2495(values);
            }
            case 9: {
                byte elementType = in.readByte();
                int length = checkedLength(in.readInt());
                class_2499 list = new class_2499();
                for (int i = 0; i < length; i++) {
                    class_2520 e = readPayload(elementType, in, depth + 1);
                    if (e instanceof class_2487 c && c.method_10546() == 1 && c.method_10545("")) e = c.method_10580("");
                    list.add(e);
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                byte entryType;
                while ((entryType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.method_10566(key, readPayload(entryType, in, depth + 1));
                }
                return compound;
            }
            // Short, float, double, byte-array and long-array tags (types 2, 5, 6, 7 and 12) end
            // here with an exception, whereas Minecraft reads every standard tag type.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static int checkedLength(int length) throws IOException {
        if (length < 0) throw new IOException("Negative NBT length " + length);
        return length;
    }
}
