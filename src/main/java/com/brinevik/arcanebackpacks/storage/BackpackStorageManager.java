package com.brinevik.arcanebackpacks.storage;

import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.BackpackType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * The server's store of backpack inventories by index, saved as one file per inventory in the
 * world folder. The direct nesting sets are the source of truth; the full sets and layers are
 * derived from them after every insert and extract.
 */
public class BackpackStorageManager {
    private static final String FOLDER = "arcanebackpacks";
    /**
     * A plain HashMap behind static methods, keyed by inventory index, with no locking.
     */
    private static final Map<Integer, BackpackInventory> INVENTORIES = new HashMap<>();
    /**
     * Only grows during a run, so an index is never handed out twice. Loading moves it past the
     * highest file.
     */
    private static int nextIndex = 0;

    public static int createInventoryIndex(BackpackType type) {
        int index = nextIndex++;
        // The size is taken from the tier's slot count at the moment of creation.
        INVENTORIES.put(index, new BackpackInventory(false, index, type.getSlots()));
        return index;
    }

    public static BackpackInventory getInventory(int index) {
        return INVENTORIES.get(index);
    }

    /** Called when the bag with id bagId is put directly into the inventory intoIndex. */
    public static void onInsert(int bagId, int intoIndex) {
        BackpackInventory bag = INVENTORIES.get(bagId);
        BackpackInventory into = INVENTORIES.get(intoIndex);
        // Either side may be unknown; the known side is still linked.
        if (into != null) into.bagsDirectlyInThisBag.add(bagId);
        if (bag != null) bag.bagsThisBagIsDirectlyIn.add(intoIndex);
        recompute();
    }

    /** Called when the last copy of the bag with id bagId leaves the inventory fromIndex. */
    public static void onExtract(int bagId, int fromIndex) {
        BackpackInventory bag = INVENTORIES.get(bagId);
        BackpackInventory from = INVENTORIES.get(fromIndex);
        // The links are sets that hold each id once, so removing on an earlier copy would drop a
        // link the remaining copy still needs.
        if (from != null) from.bagsDirectlyInThisBag.remove(bagId);
        if (bag != null) bag.bagsThisBagIsDirectlyIn.remove(fromIndex);
        recompute();
    }

    /** -1 means no limit; 0 (bag-in-bag not allowed) means no bag takes another bag. */
    public static int maxLayers() {
        return ArcaneBackpacksConfig.allowBagInBag() ? ArcaneBackpacksConfig.maxBagInBagLayer() : 0;
    }

    public static void onLevelSave(class_3218 world) {
        MinecraftServer server = world.method_8503();
        Path folder = server.method_27050(class_5218.field_24188).resolve(FOLDER);
        try {
            // If the folder can't be created, nothing is saved this time.
            Files.createDirectories(folder);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // One file per index, e.g. 12.dat, which is the name load parses back.
        for (BackpackInventory inventory : INVENTORIES.values())
            inventory.save(folder.resolve(inventory.getInventoryIndex() + ".dat"), server.method_30611());
    }

    public static void registerEventListeners() {
        ServerLifecycleEvents.SERVER_STARTED.register(BackpackStorageManager::load);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Static state outlives a server in the same process; clearing it lets the next server
            // start empty.
            INVENTORIES.clear();
            nextIndex = 0;
        });
    }

    private static void load(MinecraftServer server) {
        INVENTORIES.clear();
        nextIndex = 0;
        Path folder = server.method_27050(class_5218.field_24188).resolve(FOLDER);
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                // Other files are skipped; "12.dat" gives index 12.
                if (!name.matches("\\d+\\.dat")) continue;
                int index = Integer.parseInt(name.substring(0, name.length() - 4));
                BackpackInventory inventory = new BackpackInventory(false, index);
                inventory.load(file, server.method_30611());
                INVENTORIES.put(index, inventory);
                // Keeps new indexes above every loaded one: files 3.dat and 7.dat leave it at 8.
                nextIndex = Math.max(nextIndex, index + 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The direct sets are not saved, so they are read back from the bags each inventory holds.
        for (BackpackInventory inventory : INVENTORIES.values()) {
            for (class_1799 stack : inventory.getStacks()) {
                Integer id = stack.method_7909() instanceof BackpackItem ? stack.method_58694(BackpackItem.INVENTORY_ID) : null;
                // Bags without an index, or whose file was not loaded, add no link.
                if (id == null || !INVENTORIES.containsKey(id)) continue;
                inventory.bagsDirectlyInThisBag.add(id);
                INVENTORIES.get(id).bagsThisBagIsDirectlyIn.add(inventory.getInventoryIndex());
            }
        }
        recompute();
    }

    /** Rebuilds the full sets and layers of every inventory from the direct sets. */
    private static void recompute() {
        for (BackpackInventory inventory : INVENTORIES.values()) {
            inventory.bagsInThisBag.clear();
            collect(inventory, true, inventory.bagsInThisBag);
            inventory.bagsThisBagIsIn.clear();
            collect(inventory, false, inventory.bagsThisBagIsIn);
        }
        for (BackpackInventory inventory : INVENTORIES.values())
            inventory.layer = layer(inventory, new HashSet<>());
    }

    private static void collect(BackpackInventory from, boolean inward, Set<Integer> into) {
        for (int id : inward ? from.bagsDirectlyInThisBag : from.bagsThisBagIsDirectlyIn) {
            // add returns false for an id already collected, which ends the walk on cycles and on
            // bags reached twice.
            if (into.add(id) && INVENTORIES.containsKey(id)) collect(INVENTORIES.get(id), inward, into);
        }
    }

    private static int layer(BackpackInventory inventory, Set<Integer> seen) {
        // A bag already on the current path counts as layer 0, which stops cycles.
        if (!seen.add(inventory.getInventoryIndex())) return 0;
        int layer = 0;
        // The layer is the longest outward chain: with c in b and b in a, c is layer 2.
        for (int id : inventory.bagsThisBagIsDirectlyIn) {
            BackpackInventory outer = INVENTORIES.get(id);
            if (outer != null) layer = Math.max(layer, layer(outer, seen) + 1);
        }
        // Leaving the path again lets other chains through the same bag still count.
        seen.remove(inventory.getInventoryIndex());
        return layer;
    }
}
