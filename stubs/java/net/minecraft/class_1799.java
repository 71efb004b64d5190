// Stand-in for Minecraft's ItemStack (intermediary class_1799), written for this host.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public final class class_1799 {
    /** The empty stack (item air, count 0); never changed. */
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    /** {"id": "ns:path", "count": n, "components": {"ns:path": value}}; refuses the empty stack. */
    public static final Codec<class_1799> field_24671 = new StackCodec(false);
    /** As field_24671, with the empty stack written as an empty map. */
    public static final Codec<class_1799> field_49266 = new StackCodec(true);
    /** Count (var-int, 0 = empty), item raw id, then each component's raw type id and value. */
    public static final class_9139<class_9129, class_1799> field_48349 = class_9139.method_56438(class_1799::write, class_1799::read);
    /**
     * Built exactly like field_48349 above, so both codecs write and read the empty stack as count
     * 0; in Minecraft only the optional packet codec accepts it, and the plain one throws on an
     * empty stack.
     */
    public static final class_9139<class_9129, class_1799> field_49268 = class_9139.method_56438(class_1799::write, class_1799::read);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /**
     * Reads only the item's settings value; Minecraft reads the stack's max-stack-size component,
     * so a per-stack override has no effect in this stub.
     */
    public int method_7914() {
        return method_7909().maxCount;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        // As with method_57826, only components put on this stack are found; Minecraft also
        // returns the item's default components, which this stub does not have.
        return (T) components.get(type);
    }

    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value != null ? value : fallback;
    }

    /** Sets a component (null removes it); returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Custom name when set, else the item's translated name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : class_2561.method_43471(method_7909().translationKey());
    }

    /** Name, then the item's lines, then Fabric's ItemTooltipCallback listeners. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_1657 player, class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        // The player argument is unused, and no component lines or advanced-mode lines (such as
        // the item id) are added, unlike Minecraft's tooltip.
        method_7909().method_67187(this, context, class_10712.field_56318, lines::add, type);
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, type, lines);
        return lines;
    }

    /** Same item (both empty counts as equal). */
    public static boolean method_7984(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909();
    }

    /** Same item and equal components. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7909() != b.method_7909()) return false;
        if (a.method_7960() && b.method_7960()) return true;
        return a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }

    // ── packet form ──────────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    private static void write(class_1799 stack, class_9129 buf) {
        if (stack.method_7960()) {
            buf.method_10804(0);
            return;
        }
        buf.method_10804(stack.count);
        buf.method_10804(items(buf).method_10206(stack.item));
        // One count of set components is written, with no list of removed types; Minecraft's
        // component-changes form writes both an added and a removed count, so these bytes differ
        // from the game's.
        buf.method_10804(stack.components.size());
        for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
            int raw = class_7923.field_49658.method_10206(e.getKey());
            if (raw < 0) throw new IllegalStateException("Unregistered component type in " + stack);
            buf.method_10804(raw);
            ((class_9139<? super class_9129, Object>) e.getKey().packetCodec).encode(buf, e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static class_1799 read(class_9129 buf) {
        int count = buf.method_10816();
        if (count <= 0) return field_8037;
        class_1792 item = items(buf).method_10200(buf.method_10816());
        if (item == null) throw new IllegalStateException("Unknown item raw id in packet");
        class_1799 stack = new class_1799(item, count);
        int n = buf.method_10816();
        for (int i = 0; i < n; i++) {
            class_9331<Object> type = (class_9331<Object>) class_7923.field_49658.method_10200(buf.method_10816());
            if (type == null) throw new IllegalStateException("Unknown component type raw id in packet");
            stack.components.put(type, ((class_9139<? super class_9129, Object>) type.packetCodec).decode(buf));
        }
        return stack;
    }

    /** Host: the item registry of the buffer's registry manager; throws, as the game does, when it holds none. */
    @SuppressWarnings("unchecked")
    private static class_2378<class_1792> items(class_9129 buf) {
        return (class_2378<class_1792>) buf.registryManager().method_46759(class_7924.field_41197)
                .orElseThrow(() -> new IllegalStateException("Missing registry: " + class_7924.field_41197));
    }

    // ── data form ────────────────────────────────────────────────────────────

    private static final class StackCodec implements Codec<class_1799> {
        private final boolean optional;

        StackCodec(boolean optional) {
            this.optional = optional;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(class_1799 stack, DynamicOps<T> ops, T prefix) {
            if (stack.method_7960()) {
                return optional ? DataResult.success(ops.createMap(Stream.empty())) : DataResult.error(() -> "Empty ItemStack not allowed");
            }
            class_2960 id = class_7923.field_41178.method_10221(stack.item);
            if (id == null) return DataResult.error(() -> "Unregistered item " + stack.item);
            List<Pair<T, T>> comps = new ArrayList<>();
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entrySet()) {
                class_9331<Object> type = (class_9331<Object>) e.getKey();
                if (type.codec == null) continue;
                class_2960 typeId = class_7923.field_49658.method_10221(type);
                if (typeId == null) return DataResult.error(() -> "Unregistered component type in " + stack);
                DataResult<T> value = type.codec.encodeStart(ops, e.getValue());
                if (!value.isSuccess()) return DataResult.error(() -> "Component " + typeId + ": " + value.error().get().message());
                comps.add(Pair.of(ops.createString(typeId.toString()), value.result().orElseThrow()));
            }
            List<Pair<T, T>> entries = new ArrayList<>();
            entries.add(Pair.of(ops.createString("id"), ops.createString(id.toString())));
            entries.add(Pair.of(ops.createString("count"), ops.createInt(stack.count)));
            if (!comps.isEmpty()) entries.add(Pair.of(ops.createString("components"), ops.createMap(comps.stream())));
            return DataResult.success(ops.createMap(entries.stream()));
        }

        @Override
        public <T> DataResult<Pair<class_1799, T>> decode(DynamicOps<T> ops, T input) {
            return fields(ops, input).flatMap(map -> {
                T idValue = map.get("id");
                if (idValue == null) {
                    return optional ? DataResult.success(Pair.of(field_8037, input)) : DataResult.error(() -> "Missing item id");
                }
                return ops.getStringValue(idValue).flatMap(idString -> decodeStack(ops, input, map, idString));
            });
        }

        @SuppressWarnings("unchecked")
        private <T> DataResult<Pair<class_1799, T>> decodeStack(DynamicOps<T> ops, T input, Map<String, T> map, String idString) {
            class_2960 id;
            try {
                id = class_2960.method_60654(idString);
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
            class_1792 item = class_7923.field_41178.method_63535(id);
            if (item == null) return DataResult.error(() -> "Unknown item " + id);
            if (item == class_1802.field_8162) {
                return optional ? DataResult.success(Pair.of(field_8037, input)) : DataResult.error(() -> "Empty ItemStack not allowed");
            }
            int count = 1;
            if (map.containsKey("count")) {
                DataResult<Number> n = ops.getNumberValue(map.get("count"));
                if (!n.isSuccess()) return DataResult.error(() -> "Bad count for " + id);
                count = n.result().orElseThrow().intValue();
            }
            // Only counts below 1 are refused here; Minecraft's item stack codec also refuses
            // counts above 99.
            if (count <= 0) {
                if (optional) return DataResult.success(Pair.of(field_8037, input));
                int bad = count;
                return DataResult.error(() -> "Bad count " + bad + " for " + id);
            }
            class_1799 stack = new class_1799(item, count);
            if (map.containsKey("components")) {
                DataResult<Map<String, T>> comps = fields(ops, map.get("components"));
                if (!comps.isSuccess()) return DataResult.error(() -> "Bad components for " + id);
                for (Map.Entry<String, T> e : comps.result().orElseThrow().entrySet()) {
                    class_9331<Object> type;
                    try {
                        // Minecraft reads a key starting with "!" as the removal of that
                        // component; this loop has no such case and looks up the whole key as a
                        // type id.
                        type = (class_9331<Object>) class_7923.field_49658.method_63535(class_2960.method_60654(e.getKey()));
                    } catch (IllegalArgumentException ex) {
                        type = null;
                    }
                    if (type == null || type.codec == null) return DataResult.error(() -> "Unknown component type " + e.getKey());
                    DataResult<Pair<Object, T>> value = type.codec.decode(ops, e.getValue());
                    if (!value.isSuccess()) return DataResult.error(() -> "Component " + e.getKey() + ": " + value.error().get().message());
                    stack.components.put(type, value.result().orElseThrow().getFirst());
                }
            }
            return DataResult.success(Pair.of(stack, input));
        }

        private static <T> DataResult<Map<String, T>> fields(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(stream -> {
                Map<String, T> map = new HashMap<>();
                for (Pair<T, T> p : (Iterable<Pair<T, T>>) stream::iterator) {
                    DataResult<String> key = ops.getStringValue(p.getFirst());
                    if (!key.isSuccess()) return DataResult.error(() -> "Map key is not a string");
                    map.put(key.result().orElseThrow(), p.getSecond());
                }
                return DataResult.success(map);
            });
        }
    }
}
