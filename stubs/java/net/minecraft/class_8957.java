// Stand-in for Minecraft's RawShapedRecipe (intermediary class_8957), written for this host.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_8957 {
    /** "key": {"X": "ns:item" | ["ns:a", "ns:b"] | "#ns:tag"}, "pattern": ["XX", ...]. */
    public static final MapCodec<class_8957> field_47321 = RecordCodecBuilder.<Pair<Map<String, Ingredient>, List<String>>>mapCodec(inst -> inst.group(
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(Pair::getFirst),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(Pair::getSecond)
    ).apply(inst, Pair::of)).flatXmap(p -> {
        try {
            return DataResult.success(new class_8957(p.getFirst(), p.getSecond()));
        } catch (IllegalArgumentException e) {
            return DataResult.error(e::getMessage);
        }
    }, r -> DataResult.success(Pair.of(r.key, r.pattern)));

    /**
     * Minecraft's packet form sends only the trimmed width, height and one ingredient per cell;
     * this stub sends the pattern rows and the key instead, each ingredient as its tag string
     * (empty for none) plus its item ids as strings, and the reader rebuilds the recipe through
     * the constructor, so the same checks run again.
     */
    public static final class_9139<class_9129, class_8957> field_48359 = class_9139.method_56438((r, buf) -> {
        buf.method_10804(r.pattern.size());
        for (String row : r.pattern) class_9135.field_48554.encode(buf, row);
        buf.method_10804(r.key.size());
        for (Map.Entry<String, Ingredient> e : r.key.entrySet()) {
            class_9135.field_48554.encode(buf, e.getKey());
            class_9135.field_48554.encode(buf, e.getValue().tag == null ? "" : e.getValue().tag.toString());
            buf.method_10804(e.getValue().items.size());
            for (class_2960 id : e.getValue().items) class_9135.field_48554.encode(buf, id.toString());
        }
    }, buf -> {
        List<String> pattern = new ArrayList<>();
        for (int i = buf.method_10816(); i > 0; i--) pattern.add(class_9135.field_48554.decode(buf));
        Map<String, Ingredient> key = new LinkedHashMap<>();
        for (int i = buf.method_10816(); i > 0; i--) {
            String symbol = class_9135.field_48554.decode(buf);
            String tag = class_9135.field_48554.decode(buf);
            List<class_2960> items = new ArrayList<>();
            for (int j = buf.method_10816(); j > 0; j--) items.add(class_2960.method_60654(class_9135.field_48554.decode(buf)));
            key.put(symbol, new Ingredient(items, tag.isEmpty() ? null : class_2960.method_60654(tag)));
        }
        return new class_8957(key, pattern);
    });

    private final Map<String, Ingredient> key;
    private final List<String> pattern;
    private final int width;
    private final int height;
    private final Ingredient[] cells;

    private class_8957(Map<String, Ingredient> key, List<String> pattern) {
        this.key = Map.copyOf(key);
        this.pattern = List.copyOf(pattern);
        if (pattern.isEmpty() || pattern.size() > 3) throw new IllegalArgumentException("Pattern must have 1 to 3 rows");
        int w = pattern.get(0).length();
        for (String row : pattern) {
            if (row.length() != w || w < 1 || w > 3) throw new IllegalArgumentException("Pattern rows must have the same width, 1 to 3");
        }
        // Minecraft also rejects a key symbol that the pattern never uses; this stub accepts such
        // symbols and ignores them.
        for (String symbol : key.keySet()) {
            if (symbol.length() != 1 || symbol.equals(" ")) throw new IllegalArgumentException("Invalid key symbol '" + symbol + "'");
        }
        // Trim empty outer rows and columns, so the pattern is matched by the bounding box of the grid.
        int top = 0, bottom = pattern.size() - 1, left = 0, right = w - 1;
        while (top <= bottom && pattern.get(top).isBlank()) top++;
        while (bottom >= top && pattern.get(bottom).isBlank()) bottom--;
        if (top > bottom) throw new IllegalArgumentException("Empty pattern");
        while (column(pattern, left, top, bottom)) left++;
        while (column(pattern, right, top, bottom)) right--;
        this.width = right - left + 1;
        this.height = bottom - top + 1;
        this.cells = new Ingredient[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                char c = pattern.get(top + y).charAt(left + x);
                if (c == ' ') continue;
                Ingredient ing = key.get(String.valueOf(c));
                if (ing == null) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                cells[y * width + x] = ing;
            }
        }
    }

    private static boolean column(List<String> pattern, int x, int top, int bottom) {
        for (int y = top; y <= bottom; y++) if (pattern.get(y).charAt(x) != ' ') return false;
        return true;
    }

    /** True when the grid's non-empty stacks, cut to their bounding box, fit the pattern (or its mirror). */
    boolean matches(class_9694 input) {
        // Minecraft trims the crafting grid to its filled box before matching; this stub takes the
        // whole grid and finds that box here itself, so an empty grid gives false.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < input.height; y++) {
            for (int x = 0; x < input.width; x++) {
                if (!input.method_59984(y * input.width + x).method_7960()) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0 || maxX - minX + 1 != width || maxY - minY + 1 != height) return false;
        return matches(input, minX, minY, false) || matches(input, minX, minY, true);
    }

    private boolean matches(class_9694 input, int ox, int oy, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ing = cells[y * width + (mirrored ? width - 1 - x : x)];
                class_1799 stack = input.method_59984((oy + y) * input.width + ox + x);
                if (ing == null ? !stack.method_7960() : !ing.test(stack)) return false;
            }
        }
        return true;
    }

    /** Items by id, or an item tag (#ns:path) as loaded into the item registry. */
    private record Ingredient(List<class_2960> items, class_2960 tag) {
        static final Codec<Ingredient> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Ingredient ing, DynamicOps<T> ops, T prefix) {
                if (ing.tag != null) return DataResult.success(ops.createString("#" + ing.tag));
                if (ing.items.size() == 1) return DataResult.success(ops.createString(ing.items.get(0).toString()));
                return DataResult.success(ops.createList(ing.items.stream().map(id -> ops.createString(id.toString()))));
            }

            @Override
            public <T> DataResult<Pair<Ingredient, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> single = ops.getStringValue(input);
                if (single.isSuccess()) {
                    String s = single.result().orElseThrow();
                    if (s.startsWith("#")) return id(s.substring(1)).map(t -> Pair.of(new Ingredient(List.of(), t), input));
                    return item(s).map(id -> Pair.of(new Ingredient(List.of(id), null), input));
                }
                return ops.getStream(input).flatMap(stream -> {
                    List<class_2960> ids = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<class_2960> id = ops.getStringValue(element).flatMap(Ingredient::item);
                        if (!id.isSuccess()) return DataResult.error(() -> "Bad ingredient entry: " + id.error().get().message());
                        ids.add(id.result().orElseThrow());
                    }
                    if (ids.isEmpty()) return DataResult.error(() -> "Empty ingredient");
                    return DataResult.success(Pair.of(new Ingredient(List.copyOf(ids), null), input));
                });
            }
        };

        private static DataResult<class_2960> id(String s) {
            try {
                return DataResult.success(class_2960.method_60654(s));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }

        private static DataResult<class_2960> item(String s) {
            return id(s).flatMap(id -> class_7923.field_41178.method_63535(id) != null && class_7923.field_41178.method_63535(id) != class_1802.field_8162
                    ? DataResult.success(id) : DataResult.error(() -> "Unknown item '" + id + "'"));
        }

        boolean test(class_1799 stack) {
            if (stack.method_7960()) return false;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (tag == null) return items.contains(id);
            return ((class_2370<class_1792>) class_7923.field_41178).method_46733(class_6862.method_40092(class_7924.field_41197, tag))
                    .map(list -> list.entries().contains(stack.method_7909())).orElse(false);
        }
    }
}
