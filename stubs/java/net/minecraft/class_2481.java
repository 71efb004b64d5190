// Stand-in for Minecraft's NbtByte (intermediary class_2481), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2481(byte value) implements class_2514 {
    public byte method_10711() {
        return 1;
    }

    public Number numberValue() {
        return value;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
