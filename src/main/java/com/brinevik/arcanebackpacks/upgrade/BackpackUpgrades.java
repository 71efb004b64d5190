package com.brinevik.arcanebackpacks.upgrade;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_9139;

/**
 * Immutable record of upgrades applied to a backpack item.
 * Stored as a DataComponent on the ItemStack (persists to disk and syncs to client).
 */
public record BackpackUpgrades(List<UpgradeType> upgrades) {

    public static final BackpackUpgrades EMPTY = new BackpackUpgrades(List.of());

    /**
     * Upgrades are saved as enum ordinals, so reordering or inserting UpgradeType constants
     * changes what existing saved backpacks decode to.
     */
    public static final Codec<BackpackUpgrades> CODEC = Codec.INT
            .listOf()
            .xmap(
                    list -> {
                        UpgradeType[] vals = UpgradeType.values();
                        List<UpgradeType> result = new java.util.ArrayList<>();
                        for (int idx : list) {
                            // Out-of-range ordinals are dropped silently rather than failing the
                            // decode, so a removed enum constant just loses that upgrade.
                            if (idx >= 0 && idx < vals.length) result.add(vals[idx]);
                        }
                        return new BackpackUpgrades(Collections.unmodifiableList(result));
                    },
                    bu -> bu.upgrades.stream().map(Enum::ordinal).toList()
            );

    public static final class_9139<class_2540, BackpackUpgrades> PACKET_CODEC =
            class_9139.method_56438(
                    (value, buf) -> {
                        // Wire format is a varint count followed by one varint ordinal per
                        // upgrade; the reader must consume exactly the same sequence.
                        buf.method_10804(value.upgrades.size());
                        for (var t : value.upgrades) buf.method_10804(t.ordinal());
                    },
                    buf -> {
                        int size = buf.method_10816();
                        UpgradeType[] vals = UpgradeType.values();
                        List<UpgradeType> list = new java.util.ArrayList<>();
                        // The loop reads every ordinal even when one is skipped, keeping the
                        // buffer aligned for whatever follows.
                        for (int i = 0; i < size; i++) {
                            int ordinal = buf.method_10816();
                            if (ordinal >= 0 && ordinal < vals.length) list.add(vals[ordinal]);
                        }
                        return new BackpackUpgrades(Collections.unmodifiableList(list));
                    }
            );

    // =======================================================================
    // Accessors
    // =======================================================================

    public boolean has(UpgradeType type) {
        return upgrades.contains(type);
    }

    public int count(UpgradeType type) {
        int n = 0;
        for (var t : upgrades) if (t == type) n++;
        return n;
    }

    public BackpackUpgrades with(UpgradeType type) {
        List<UpgradeType> copy = new java.util.ArrayList<>(upgrades);
        copy.add(type);
        return new BackpackUpgrades(Collections.unmodifiableList(copy));
    }

    public BackpackUpgrades without(UpgradeType type) {
        List<UpgradeType> copy = new java.util.ArrayList<>(upgrades);
        // Removes only the first matching entry, so one call undoes one installation of a type
        // counted more than once.
        copy.remove(type);
        return new BackpackUpgrades(Collections.unmodifiableList(copy));
    }

    // =======================================================================
    // Tank capacity tier
    // =======================================================================

    /**
     * Returns the tank droplet-capacity multiplier relative to the base tank.
     * 0 = no tank upgrade.
     *
     * The highest installed tier wins:
     * - TANK_UPGRADE only:   1x
     * - TANK_UPGRADE_2:      2x
     * - TANK_UPGRADE_3:      4x
     */
    public int tankTierMultiplier() {
        // Checked from highest tier down so the largest installed tank wins even if several were
        // somehow present.
        if (has(UpgradeType.TANK_UPGRADE_3)) return 4;
        if (has(UpgradeType.TANK_UPGRADE_2)) return 2;
        if (has(UpgradeType.TANK_UPGRADE))   return 1;
        return 0;
    }

    // =======================================================================
    // Stack multiplier
    // =======================================================================

    /**
     * Returns the per-slot limit for an item whose vanilla max stack is maxCount: maxCount times
     * the installed stack multipliers, e.g. 64 × 1.5 = 96 and 16 × 2 = 32. Unstackable items
     * (max 1) stay at 1; STACK_OMEGA lifts the limit to 2,000,000,000, which stays below
     * Integer.MAX_VALUE so adding counts near it does not overflow.
     * Stacking tiers are multiplicative: starter 1.5× → tier1 2× → tier2 4× → tier3 8× → tier4 16×
     */
    public int slotLimit(int maxCount) {
        if (maxCount <= 1) return maxCount;
        if (has(UpgradeType.STACK_OMEGA)) return 2_000_000_000;
        double mult = 1.0;
        for (var u : upgrades) {
            // Each installed stack upgrade multiplies in, e.g. starter plus tier 2 gives 1.5 × 4 =
            // 6, and duplicates compound.
            mult *= switch (u) {
                case STACK_STARTER -> 1.5;
                case STACK_TIER_1  -> 2.0;
                case STACK_TIER_2  -> 4.0;
                case STACK_TIER_3  -> 8.0;
                case STACK_TIER_4  -> 16.0;
                default            -> 1.0;
            };
        }
        // Fractions are kept until the final count, which is clamped before the cast, e.g. two
        // starters give 64 × 2.25 = 144.
        return (int) Math.min(maxCount * mult, 2_000_000_000);
    }
}
