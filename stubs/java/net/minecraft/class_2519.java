// Stand-in for Minecraft's NbtString (intermediary class_2519), written for this host.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public record class_2519(String value) implements class_2520 {
    public byte method_10711() {
        return 8;
    }

    public class_2520 method_10707() {
        return this;
    }

    public void method_10713(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        // Double quotes are always used here, whereas Minecraft uses single quotes for text that
        // holds a double quote and no single quote.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
