package com.brinevik.arcanebackpacks.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;

/**
 * Client-side snapshots of backpack contents by inventory index, read by the preview tooltips.
 */
public class PreviewCache {
    private static final Map<Integer, List<class_1799>> SNAPSHOTS = new ConcurrentHashMap<>();

    public static void put(int inventoryIndex, List<class_1799> stacks) {
        // Stored as an unmodifiable copy, so later changes to the caller's list don't reach the
        // tooltip. List.copyOf refuses null elements.
        SNAPSHOTS.put(inventoryIndex, List.copyOf(stacks));
    }

    /** Null when nothing was cached for that index. */
    public static List<class_1799> get(int inventoryIndex) {
        return SNAPSHOTS.get(inventoryIndex);
    }
}
