/*
 * Defines the seven backpack tiers and maps each one to its own config fields for rows, columns
 * and the enable flag. ArcaneBackpacksConfig.get() is read again on every call, so no size is
 * cached per tier. Each tier also holds the item registered for it. The lowercase enum name is
 * both the tier's string id and the prefix of its item id.
 */
package com.brinevik.arcanebackpacks;

import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3542;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Backpack tiers, in the order the config lists them. Size and enablement are read from the
 * config's per-tier fields each time, so config edits take effect without a restart.
 */
public enum BackpackType implements class_3542 {
    BASIC, IRON, COPPER, SILVER, GOLD, DIAMOND, OBSIDIAN;

    /**
     * Null until registerItem has run for this tier, and getItem returns it unchanged.
     */
    private BackpackItem item;

    public int getRows() {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (this) {
            case BASIC -> c.basicRows;
            case IRON -> c.ironRows;
            case COPPER -> c.copperRows;
            case SILVER -> c.silverRows;
            case GOLD -> c.goldRows;
            case DIAMOND -> c.diamondRows;
            case OBSIDIAN -> c.obsidianRows;
        };
    }

    public int getColumns() {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (this) {
            case BASIC -> c.basicColumns;
            case IRON -> c.ironColumns;
            case COPPER -> c.copperColumns;
            case SILVER -> c.silverColumns;
            case GOLD -> c.goldColumns;
            case DIAMOND -> c.diamondColumns;
            case OBSIDIAN -> c.obsidianColumns;
        };
    }

    /**
     * Derived from the current config on each call, e.g. 3 rows and 9 columns give 27.
     * BackpackStorageManager sizes a new inventory with this value.
     */
    public int getSlots() {
        return getRows() * getColumns();
    }

    public boolean isEnabled() {
        ArcaneBackpacksConfig c = ArcaneBackpacksConfig.get();
        return switch (this) {
            case BASIC -> c.basicEnable;
            case IRON -> c.ironEnable;
            case COPPER -> c.copperEnable;
            case SILVER -> c.silverEnable;
            case GOLD -> c.goldEnable;
            case DIAMOND -> c.diamondEnable;
            case OBSIDIAN -> c.obsidianEnable;
        };
    }

    /** Registers this tier's item as {@code arcanebackpacks:<tier>_backpack}. */
    public void registerItem() {
        // The id path is the lowercase name plus a suffix, so IRON becomes iron_backpack under the
        // mod id.
        class_2960 id = class_2960.method_60655(ArcaneBackpacks.MOD_ID, name().toLowerCase(Locale.ROOT) + "_backpack");
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, id);
        // The registry key goes into the item settings before the item is built. The value
        // returned by the registration call is kept, so getItem hands back the registered
        // instance.
        item = class_2378.method_10230(class_7923.field_41178, id,
                new BackpackItem(this, new class_1792.class_1793().method_63686(key)));
    }

    public BackpackItem getItem() {
        return item;
    }

    @Override
    public String method_15434() {
        // Same lowercase form as the id prefix, e.g. OBSIDIAN gives obsidian.
        return name().toLowerCase(Locale.ROOT);
    }
}
