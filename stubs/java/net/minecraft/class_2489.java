// Stand-in for Minecraft's NbtDouble (intermediary class_2489), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2489(double value) implements class_2514 {
    public byte method_10711() {
        return 6;
    }

    public Number numberValue() {
        return value;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
