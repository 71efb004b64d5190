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
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

public class TrinketInventory extends class_1277 {
    private final Set<String> accepted;

    public TrinketInventory(String group, String slot, int size) {
        super(size);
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
}
