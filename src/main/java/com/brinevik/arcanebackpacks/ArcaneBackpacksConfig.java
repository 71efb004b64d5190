/*
 * Holds the mod's settings as one lazily loaded instance, backed by a pretty-printed JSON file in
 * the Fabric config directory. get loads on first use; load reads the file, or falls back to
 * defaults when the file is missing, unreadable or empty, and writes the defaults out only when
 * the file was missing. The static accessors read fields of that one instance, and the per-type
 * values are chosen by switching on BackpackType.
 */
package com.brinevik.arcanebackpacks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ArcaneBackpacksConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("arcanebackpacks.json");
    /**
     * Null until the first get or load; every static accessor reaches the settings through get.
     */
    private static ArcaneBackpacksConfig INSTANCE;

    public boolean allowBagInBag = true;

    public int maxBagInBagLayer = -1;

    public boolean keepBackpacksOnDeath = false;

    public boolean canBackpacksBurn = true;

    public boolean previewEnabled = true;

    public boolean previewAlwaysOn = false;

    public boolean previewCompact = false;

    public int previewMaxRowSize = 9;

    /**
     * Grid size per backpack type; with these defaults, for example, a basic backpack is 3 rows by
     * 9 columns, 27 cells in all.
     */
    public boolean basicEnable = true;
    public int basicRows = 3;
    public int basicColumns = 9;
    public boolean ironEnable = true;
    public int ironRows = 4;
    public int ironColumns = 9;
    public boolean copperEnable = true;
    public int copperRows = 4;
    public int copperColumns = 9;
    public boolean silverEnable = true;
    public int silverRows = 5;
    public int silverColumns = 9;
    public boolean goldEnable = true;
    public int goldRows = 5;
    public int goldColumns = 9;
    public boolean diamondEnable = true;
    public int diamondRows = 7;
    public int diamondColumns = 9;
    public boolean obsidianEnable = true;
    public int obsidianRows = 8;
    public int obsidianColumns = 9;

    /**
     * Per-type counts returned by getUpgradeSlots, which the screen opening data reads when a
     * backpack is opened.
     */
    public int basicUpgradeSlots = 1;
    public int ironUpgradeSlots = 2;
    public int copperUpgradeSlots = 2;
    public int silverUpgradeSlots = 3;
    public int goldUpgradeSlots = 3;
    public int diamondUpgradeSlots = 4;
    public int obsidianUpgradeSlots = 6;

    /**
     * Per-type tank capacity in buckets, returned by getTankBuckets.
     */
    public int basicTankBuckets = 4;
    public int ironTankBuckets = 8;
    public int copperTankBuckets = 8;
    public int silverTankBuckets = 16;
    public int goldTankBuckets = 16;
    public int diamondTankBuckets = 32;
    public int obsidianTankBuckets = 64;

    /**
     * The switch covers all seven constants with no default, and a null type throws
     * NullPointerException.
     */
    public static int getUpgradeSlots(BackpackType type) {
        return switch (type) {
            case BASIC -> get().basicUpgradeSlots;
            case IRON -> get().ironUpgradeSlots;
            case COPPER -> get().copperUpgradeSlots;
            case SILVER -> get().silverUpgradeSlots;
            case GOLD -> get().goldUpgradeSlots;
            case DIAMOND -> get().diamondUpgradeSlots;
            case OBSIDIAN -> get().obsidianUpgradeSlots;
        };
    }

    public static int getTankBuckets(BackpackType type) {
        return switch (type) {
            case BASIC -> get().basicTankBuckets;
            case IRON -> get().ironTankBuckets;
            case COPPER -> get().copperTankBuckets;
            case SILVER -> get().silverTankBuckets;
            case GOLD -> get().goldTankBuckets;
            case DIAMOND -> get().diamondTankBuckets;
            case OBSIDIAN -> get().obsidianTankBuckets;
        };
    }

    public static boolean allowBagInBag() {
        return get().allowBagInBag;
    }

    public static int maxBagInBagLayer() {
        return get().maxBagInBagLayer;
    }

    public static boolean keepBackpacksOnDeath() {
        return get().keepBackpacksOnDeath;
    }

    public static boolean canBackpacksBurn() {
        return get().canBackpacksBurn;
    }

    /**
     * The first call loads the file; later calls return the same instance until load runs again.
     */
    public static ArcaneBackpacksConfig get() {
        if (INSTANCE == null) load();
        return INSTANCE;
    }

    public static void load() {
        // Gson builds the object through the no-arg constructor, so keys missing from the JSON
        // keep their default values, and an empty file makes fromJson return null.
        if (CONFIG_PATH.toFile().exists()) {
            try (Reader reader = new FileReader(CONFIG_PATH.toFile())) {
                INSTANCE = GSON.fromJson(reader, ArcaneBackpacksConfig.class);
                if (INSTANCE == null) {
                    INSTANCE = new ArcaneBackpacksConfig();
                }
            } catch (Exception e) {
                // Malformed JSON or a read error leaves defaults in memory without rewriting the
                // file.
                INSTANCE = new ArcaneBackpacksConfig();
            }
        } else {
            // With no file present, the defaults are written out so an editable file exists for
            // the next start.
            INSTANCE = new ArcaneBackpacksConfig();
            save();
        }
    }

    /**
     * Writes the current instance over the file; a write failure is printed and not rethrown.
     */
    public static void save() {
        try (Writer writer = new FileWriter(CONFIG_PATH.toFile())) {
            GSON.toJson(INSTANCE, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
