// Stand-in for Minecraft's SimpleRegistry (intermediary class_2370), written for this host.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class class_2370<T> implements class_2378<T>, class_7871<T> {
    private final String name;
    private final List<T> byRawId = new ArrayList<>();
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Map<T, Integer> rawIds = new IdentityHashMap<>();
    private Map<class_2960, List<T>> tags = Map.of();

    public class_2370(String name) {
        this.name = name;
    }

    /**
     * There is no frozen check, so entries can be added at any time; Minecraft's registry throws
     * on additions once frozen.
     */
    synchronized void add(class_2960 id, T entry) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + name);
        if (ids.containsKey(entry)) throw new IllegalStateException("Entry already registered as " + ids.get(entry) + " in registry " + name);
        rawIds.put(entry, byRawId.size());
        byRawId.add(entry);
        byId.put(id, entry);
        ids.put(entry, id);
    }

    @Override
    public int method_10206(T entry) {
        Integer raw = rawIds.get(entry);
        return raw == null ? -1 : raw;
    }

    @Override
    public T method_10200(int rawId) {
        return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : null;
    }

    @Override
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    @Override
    public T method_63535(class_2960 id) { return byId.get(id); }

    @Override
    public Iterator<T> iterator() { return List.copyOf(byRawId).iterator(); }

    /** Replaces the tags (tag id -> entries), as loading data does. */
    public void setTags(Map<class_2960, List<T>> tags) { this.tags = Map.copyOf(tags); }

    @Override
    public Optional<class_6885.class_6888<T>> method_46733(class_6862<T> tag) {
        List<T> entries = tags.get(tag.id());
        return entries == null ? Optional.empty() : Optional.of(new class_6885.class_6888<>(entries));
    }

    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
