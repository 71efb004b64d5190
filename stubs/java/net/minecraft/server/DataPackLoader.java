// Stands in for the game's data pack loading at server start (its tag loader and recipe manager), written for
// this host: reads data/<ns>/tags/item/**.json and data/<ns>/recipe/**.json from the class path's folders and
// from the world's datapacks/<pack>/ folders (later packs win), drops recipes whose fabric:load_conditions
// fail, decodes the rest by their serializer's codec, and crafts a grid with the first matching recipe.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceCondition;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditionType;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1865;
import net.minecraft.class_1869;
import net.minecraft.class_1937;
import net.minecraft.class_2370;
import net.minecraft.class_2960;
import net.minecraft.class_6903;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

public final class DataPackLoader {
    private final class_7225.class_7874 registries;
    private final Map<class_2960, class_1869> recipes = new LinkedHashMap<>();

    DataPackLoader(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    /** Loads item tags into the item registry, then the recipes whose conditions pass. */
    void load(Path worldDir) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("data"))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI())); // jars: none here
            }
            Path packs = worldDir.resolve("datapacks");
            if (Files.isDirectory(packs)) {
                try (Stream<Path> s = Files.list(packs)) {
                    s.sorted().map(p -> p.resolve("data")).filter(Files::isDirectory).forEach(roots::add);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not list data packs", e);
        }

        Map<class_2960, Set<String>> rawTags = new HashMap<>();
        // Unlike Fabric, which also drops tag files whose fabric:load_conditions fail, conditions
        // are not checked on tags here.
        forEachJson(roots, "tags/item", (id, json) -> {
            Set<String> values = rawTags.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            // Entries are read only as plain item ids; Minecraft also takes "#" tag references and
            // objects with "required".
            json.getAsJsonArray("values").forEach(v -> values.add(v.getAsString()));
        });
        Map<class_2960, List<class_1792>> tags = new HashMap<>();
        for (class_2960 id : rawTags.keySet()) {
            try {
                tags.put(id, List.copyOf(resolve(rawTags.get(id))));
            } catch (IllegalArgumentException e) {
                System.err.println("[host] item tag " + id + " not loaded: " + e.getMessage());
            }
        }
        ((class_2370<class_1792>) class_7923.field_41178).setTags(tags);

        class_6903<JsonElement> ops = registries.method_57093(JsonOps.INSTANCE);
        recipes.clear();
        forEachJson(roots, "recipe", (id, json) -> {
            recipes.remove(id);
            if (!conditionsPass(json.get("fabric:load_conditions"), ops)) return;
            class_1865<?> serializer = class_7923.field_41189.method_63535(class_2960.method_60654(json.get("type").getAsString()));
            if (serializer == null) {
                System.err.println("[host] recipe " + id + ": unknown type " + json.get("type"));
                return;
            }
            serializer.method_53736().codec().parse(ops, json)
                    .resultOrPartial(err -> System.err.println("[host] recipe " + id + " not loaded: " + err))
                    .ifPresent(r -> recipes.put(id, (class_1869) r));
        });
    }

    /** Item ids of one tag, resolved to items; an unknown item fails the tag. */
    private static Set<class_1792> resolve(Set<String> values) {
        Set<class_1792> items = new LinkedHashSet<>();
        for (String v : values) {
            class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(v));
            if (item == null) throw new IllegalArgumentException("unknown item " + v);
            items.add(item);
        }
        return items;
    }

    /** Every condition must decode by its registered type's codec and pass; an unknown type fails. */
    private static boolean conditionsPass(JsonElement conditions, class_6903<JsonElement> ops) {
        if (conditions == null) return true;
        for (JsonElement element : conditions.getAsJsonArray()) {
            JsonObject c = element.getAsJsonObject();
            ResourceConditionType<?> type = ResourceConditions.getConditionType(class_2960.method_60654(c.get("condition").getAsString()));
            if (type == null) return false;
            ResourceCondition condition = type.codec().codec().parse(ops, c).result().orElse(null);
            if (condition == null || !condition.test(ops.registryInfoGetter())) return false;
        }
        return true;
    }

    /** Calls back with (ns:path, json) for each data/<ns>/<dir>/<path>.json under the roots, in root order. */
    private static void forEachJson(List<Path> roots, String dir, BiConsumer<class_2960, JsonObject> action) {
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path ns : (Iterable<Path>) namespaces.sorted()::iterator) {
                    Path base = ns.resolve(dir);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                            String path = base.relativize(file).toString().replace('\\', '/');
                            class_2960 id = class_2960.method_60655(ns.getFileName().toString(), path.substring(0, path.length() - 5));
                            try (Reader reader = Files.newBufferedReader(file)) {
                                action.accept(id, JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read data under " + root, e);
            }
        }
    }

    /** The loaded recipe with this id, or null. */
    public class_1869 recipe(class_2960 id) {
        return recipes.get(id);
    }

    /** A crafting grid's output: the first matching recipe's craft result, or empty. */
    public class_1799 craft(class_9694 grid, class_1937 world) {
        for (class_1869 recipe : recipes.values()) {
            if (recipe.method_8115(grid, world)) return recipe.method_17727(grid, registries);
        }
        return class_1799.field_8037;
    }
}
