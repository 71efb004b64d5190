// Stand-in for Minecraft's NbtInt (intermediary class_2497), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2497(int value) implements class_2514 {
    public byte method_10711() {
        return 3;
    }

    public Number numberValue() {
        return value;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
