// Stand-in for Minecraft's NbtLong (intermediary class_2503), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2503(long value) implements class_2514 {
    public byte method_10711() {
        return 4;
    }

    public Number numberValue() {
        return value;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeLong(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
