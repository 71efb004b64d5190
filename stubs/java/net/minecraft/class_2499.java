// Stand-in for Minecraft's NbtList (intermediary class_2499), written for this host. Elements of
// mixed types are written wrapped in compounds with the single key "" and unwrapped on reading.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    public class_2499() {
    }

    public class_2520 get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public class_2520 set(int index, class_2520 element) {
        return elements.set(index, element);
    }

    public void add(int index, class_2520 element) {
        elements.add(index, element);
    }

    public class_2520 remove(int index) {
        return elements.remove(index);
    }

    public byte method_10711() {
        return 9;
    }

    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 e : elements) copy.add(e.method_10707());
        return copy;
    }

    public void method_10713(DataOutput out) throws IOException {
        byte type = elements.isEmpty() ? 0 : elements.get(0).method_10711();
        boolean mixed = elements.stream().anyMatch(e -> e.method_10711() != elements.get(0).method_10711());
        out.writeByte(mixed ? 10 : type);
        out.writeInt(elements.size());
        for (class_2520 e : elements) {
            if (mixed) {
                class_2487 wrapper = new class_2487();
                wrapper.method_10566("", e);
                wrapper.method_10713(out);
            } else {
                e.method_10713(out);
            }
        }
    }
}
