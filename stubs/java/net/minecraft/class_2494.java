// Stand-in for Minecraft's NbtFloat (intermediary class_2494), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2494(float value) implements class_2514 {
    public byte method_10711() {
        return 5;
    }

    public Number numberValue() {
        return value;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
