// Stand-in for Minecraft's NbtEnd (intermediary class_2491), written for this host: the empty element.
package net.minecraft;

import java.io.DataOutput;

public final class class_2491 implements class_2520 {
    public static final class_2491 field_21033 = new class_2491();

    private class_2491() {
    }

    public byte method_10711() {
        return 0;
    }

    public class_2520 method_10707() {
        return this;
    }

    public void method_10713(DataOutput out) {
    }

    @Override
    public String toString() {
        return "END";
    }
}
