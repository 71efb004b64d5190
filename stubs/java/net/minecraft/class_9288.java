// Stand-in for Minecraft's ContainerComponent (intermediary class_9288), written for this host.
package net.minecraft;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class class_9288 {
    /**
     * The stack list has no length limit in this stub, unlike Minecraft, which caps a container at
     * 256 stacks in both its codec and its packet codec.
     */
    static final Codec<class_9288> CODEC = class_1799.field_49266.listOf().xmap(class_9288::method_57493, c -> c.stacks);
    static final class_9139<class_9129, class_9288> PACKET_CODEC = class_9139.method_56438((c, buf) -> {
        buf.method_10804(c.stacks.size());
        for (class_1799 s : c.stacks) class_1799.field_48349.encode(buf, s);
    }, buf -> {
        int n = buf.method_10816();
        List<class_1799> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(class_1799.field_48349.decode(buf));
        return new class_9288(list);
    });

    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** A container holding copies of these stacks. */
    public static class_9288 method_57493(List<class_1799> stacks) {
        List<class_1799> copies = new ArrayList<>();
        for (class_1799 s : stacks) copies.add(s.method_7972());
        return new class_9288(List.copyOf(copies));
    }

    /** Copies of the non-empty stacks. */
    public Stream<class_1799> method_57489() {
        return stacks.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 c) || c.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i), b = c.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return stacks.size(); }
}
