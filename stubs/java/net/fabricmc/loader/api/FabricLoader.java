// Stand-in for Fabric Loader's FabricLoader, written for this host.
// Mods are the fabric.mod.json files on the class path plus the host's own stand-ins.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

public final class FabricLoader {
    /**
     * These ids count as loaded without any fabric.mod.json, unlike Fabric Loader, which reports
     * only the mods it found.
     */
    private static final List<String> HOST_MODS = List.of("minecraft", "fabricloader", "fabric-api", "trinkets", "modmenu", "java");
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Set<String> mods = new LinkedHashSet<>(HOST_MODS);
    private final Map<String, List<String>> entrypointClasses = new LinkedHashMap<>();
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    mods.add(json.get("id").getAsString());
                    JsonObject points = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    for (Map.Entry<String, JsonElement> e : points.entrySet()) {
                        for (JsonElement value : e.getValue().getAsJsonArray()) {
                            // Only class names work here and adapters are ignored, unlike Fabric
                            // Loader, which also resolves Class::member references.
                            String name = value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString();
                            entrypointClasses.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        // Unlike Fabric Loader, this is not under the game directory but comes from
        // fabric.configDir, defaulting to run/config.
        Path dir = Path.of(System.getProperty("fabric.configDir", "run/config")).toAbsolutePath();
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }

    // One instance per entrypoint class, created on first request and kept.
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<Object> list = entrypoints.get(key);
        if (list == null) {
            list = new ArrayList<>();
            for (String name : entrypointClasses.getOrDefault(key, List.of())) {
                try {
                    list.add(Class.forName(name).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("cannot create entrypoint " + key + ": " + name, e);
                }
            }
            entrypoints.put(key, list);
        }
        List<T> result = new ArrayList<>();
        for (Object o : list) result.add(type.cast(o));
        return result;
    }
}
