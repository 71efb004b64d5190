// Stand-in for the Trinkets API's TrinketInventory, written for this host: the stacks of one slot
// type, which accepts the items of its slot tag data/trinkets/tags/item/<group>/<slot>.json.
package dev.emi.trinkets.api;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

public class TrinketInventory implements class_1263 {
    private final TrinketComponent component;
    private final class_1799[] stacks;
    private final Set<String> accepted;

    public TrinketInventory(TrinketComponent component, String group, String slot, int size) {
        this.component = component;
        this.stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        this.accepted = slotTag(group, slot);
    }

    /** Item ids listed in this slot's tag by every mod on the class path. */
    private static Set<String> slotTag(String group, String slot) {
        Set<String> ids = new HashSet<>();
        try {
            String path = "data/trinkets/tags/item/" + group + "/" + slot + ".json";
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(path))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("values").forEach(v -> ids.add(v.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    /** Whether the slot tag holds the stack's item. */
    public boolean accepts(class_1799 stack) {
        return !stack.method_7960() && accepted.contains(String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
    }

    public TrinketComponent getComponent() { return component; }

    @Override
    public int method_5439() { return stacks.length; }

    @Override
    public boolean method_5442() {
        for (class_1799 s : stacks) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 stack = method_5438(slot);
        if (stack.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = stack.method_46651(Math.min(amount, stack.method_7947()));
        stack.method_7934(taken.method_7947());
        if (stack.method_7960()) stacks[slot] = class_1799.field_8037;
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        if (slot >= 0 && slot < stacks.length) stacks[slot] = class_1799.field_8037;
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < stacks.length) stacks[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        Arrays.fill(stacks, class_1799.field_8037);
    }
}
