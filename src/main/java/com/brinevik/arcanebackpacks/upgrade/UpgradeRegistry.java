/*
 * Registers the data component that stores a backpack's BackpackUpgrades, plus one item per
 * upgrade type, and provides static helpers over that component and the player's inventory.
 * register() must run before any helper, because until then UPGRADES_COMPONENT and every item
 * field are null and upgradeTypeToItem would return null. getUpgrades and setUpgrades translate
 * between a missing component and BackpackUpgrades.EMPTY, canInstall applies the duplicate and
 * tier rules, and consumeUpgradeItem and returnUpgradeItem move the matching physical item out of
 * and into the inventory.
 */
package com.brinevik.arcanebackpacks.upgrade;

import com.brinevik.arcanebackpacks.BackpackItem;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9331;

public class UpgradeRegistry {

    /**
     * Namespace for the component id and every item id registered below.
     */
    public static final String MOD_ID = "arcanebackpacks";

    // Component type for storing upgrades on the backpack ItemStack.
    public static class_9331<BackpackUpgrades> UPGRADES_COMPONENT;

    // Upgrade items.
    public static UpgradeItem STACK_STARTER;
    public static UpgradeItem STACK_TIER_1;
    public static UpgradeItem STACK_TIER_2;
    public static UpgradeItem STACK_TIER_3;
    public static UpgradeItem STACK_TIER_4;
    public static UpgradeItem STACK_OMEGA;
    public static UpgradeItem REFILL_UPGRADE;
    /**
     * The three tank tiers use TankUpgradeItem so their tooltips can show stored contents; every
     * other upgrade is a plain UpgradeItem.
     */
    public static TankUpgradeItem TANK_UPGRADE;
    public static TankUpgradeItem TANK_UPGRADE_2;
    public static TankUpgradeItem TANK_UPGRADE_3;
    public static UpgradeItem MAGNET_UPGRADE;
    public static UpgradeItem FILTER_UPGRADE;
    public static UpgradeItem FILTER_UPGRADE_ADVANCED;
    public static UpgradeItem VOID_UPGRADE;
    public static UpgradeItem VOID_UPGRADE_ADVANCED;

    public static void register() {
        // The component carries both codecs: CODEC for saved data and PACKET_CODEC for network
        // sync.
        UPGRADES_COMPONENT = class_2378.method_10230(
                class_7923.field_49658,
                class_2960.method_60655(MOD_ID, "upgrades"),
                class_9331.<BackpackUpgrades>method_57873()
                        .method_57881(BackpackUpgrades.CODEC)
                        .method_57882(BackpackUpgrades.PACKET_CODEC)
                        .method_57880()
        );

        // Each item id becomes MOD_ID:id and is paired with its own description key.
        STACK_STARTER = registerItem("stack_starter",  "arcanebackpacks.upgrade.stack_starter.desc");
        STACK_TIER_1  = registerItem("stack_tier_1",   "arcanebackpacks.upgrade.stack_tier_1.desc");
        STACK_TIER_2  = registerItem("stack_tier_2",   "arcanebackpacks.upgrade.stack_tier_2.desc");
        STACK_TIER_3  = registerItem("stack_tier_3",   "arcanebackpacks.upgrade.stack_tier_3.desc");
        STACK_TIER_4  = registerItem("stack_tier_4",   "arcanebackpacks.upgrade.stack_tier_4.desc");
        REFILL_UPGRADE   = registerItem("refill_upgrade",   "arcanebackpacks.upgrade.refill_upgrade.desc");
        STACK_OMEGA      = registerItem("stack_omega",      "arcanebackpacks.upgrade.stack_omega.desc");
        // Tank tiers go through registerTankItem so they are created as TankUpgradeItem.
        TANK_UPGRADE     = registerTankItem("tank_upgrade",    "arcanebackpacks.upgrade.tank_upgrade.desc");
        TANK_UPGRADE_2   = registerTankItem("tank_upgrade_2",  "arcanebackpacks.upgrade.tank_upgrade_2.desc");
        TANK_UPGRADE_3   = registerTankItem("tank_upgrade_3",  "arcanebackpacks.upgrade.tank_upgrade_3.desc");
        MAGNET_UPGRADE         = registerItem("magnet_upgrade",         "arcanebackpacks.upgrade.magnet_upgrade.desc");
        VOID_UPGRADE             = registerItem("void_upgrade",             "arcanebackpacks.upgrade.void_upgrade.desc");
        VOID_UPGRADE_ADVANCED    = registerItem("void_upgrade_advanced",    "arcanebackpacks.upgrade.void_upgrade_advanced.desc");
        FILTER_UPGRADE           = registerItem("filter_upgrade",           "arcanebackpacks.upgrade.filter_upgrade.desc");
        FILTER_UPGRADE_ADVANCED  = registerItem("filter_upgrade_advanced",  "arcanebackpacks.upgrade.filter_upgrade_advanced.desc");
    }

    /**
     * The same itemId builds both the registry key handed to the settings and the registry entry,
     * so the two always agree.
     */
    private static UpgradeItem registerItem(String id, String descKey) {
        class_2960 itemId = class_2960.method_60655(MOD_ID, id);
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, itemId);
        UpgradeItem item = new UpgradeItem(
                new class_1792.class_1793().method_63686(key).method_7889(1), descKey);
        class_2378.method_10230(class_7923.field_41178, itemId, item);
        return item;
    }

    /**
     * Identical to registerItem except that it constructs a TankUpgradeItem.
     */
    private static TankUpgradeItem registerTankItem(String id, String descKey) {
        class_2960 itemId = class_2960.method_60655(MOD_ID, id);
        class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, itemId);
        TankUpgradeItem item = new TankUpgradeItem(
                new class_1792.class_1793().method_63686(key).method_7889(1), descKey);
        class_2378.method_10230(class_7923.field_41178, itemId, item);
        return item;
    }

    // =======================================================================
    // Helpers — operate on the ItemStack's DataComponent
    // =======================================================================

    public static BackpackUpgrades getUpgrades(class_1799 backpack) {
        // A stack without the component reads as EMPTY, so callers never receive null.
        BackpackUpgrades u = backpack.method_58694(UPGRADES_COMPONENT);
        return u == null ? BackpackUpgrades.EMPTY : u;
    }

    public static void setUpgrades(class_1799 backpack, BackpackUpgrades upgrades) {
        // An empty list removes the component instead of storing it, so a backpack with no
        // upgrades carries no component and still reads back as EMPTY.
        if (upgrades.upgrades().isEmpty()) {
            backpack.method_57381(UPGRADES_COMPONENT);
        } else {
            backpack.method_57379(UPGRADES_COMPONENT, upgrades);
        }
    }

    public static boolean hasUpgrade(class_1799 backpack, UpgradeType type) {
        return getUpgrades(backpack).has(type);
    }

    /** Returns true if the given upgrade can currently be installed (no duplicate, at most one tank/filter/void tier). */
    public static boolean canInstall(class_1799 backpack, UpgradeType type) {
        // Only stacks whose item is a BackpackItem can take upgrades.
        if (!(backpack.method_7909() instanceof BackpackItem)) return false;
        BackpackUpgrades u = getUpgrades(backpack);
        // Tank tiers exclude each other, so a backpack with TANK_UPGRADE also refuses
        // TANK_UPGRADE_3; filter and void tiers follow the same rule below.
        if ((type == UpgradeType.TANK_UPGRADE || type == UpgradeType.TANK_UPGRADE_2 || type == UpgradeType.TANK_UPGRADE_3)
                && (u.has(UpgradeType.TANK_UPGRADE) || u.has(UpgradeType.TANK_UPGRADE_2) || u.has(UpgradeType.TANK_UPGRADE_3))) return false;
        if ((type == UpgradeType.FILTER_UPGRADE || type == UpgradeType.FILTER_UPGRADE_ADVANCED)
                && (u.has(UpgradeType.FILTER_UPGRADE) || u.has(UpgradeType.FILTER_UPGRADE_ADVANCED))) return false;
        if ((type == UpgradeType.VOID_UPGRADE || type == UpgradeType.VOID_UPGRADE_ADVANCED)
                && (u.has(UpgradeType.VOID_UPGRADE) || u.has(UpgradeType.VOID_UPGRADE_ADVANCED))) return false;
        // Other types block only an exact duplicate, so different stack tiers can coexist and
        // their multipliers combine in slotLimit, e.g. STACK_TIER_1 with STACK_TIER_2 gives 2 × 4
        // = 8, turning 64 into 512.
        return !u.has(type);
    }

    /** Maps an UpgradeType to its physical UpgradeItem. */
    public static class_1792 upgradeTypeToItem(UpgradeType type) {
        // With no default branch, this switch expression compiles only while it covers every
        // UpgradeType constant, so adding a type requires a case here.
        return switch (type) {
            case STACK_STARTER             -> STACK_STARTER;
            case STACK_TIER_1              -> STACK_TIER_1;
            case STACK_TIER_2              -> STACK_TIER_2;
            case STACK_TIER_3              -> STACK_TIER_3;
            case STACK_TIER_4              -> STACK_TIER_4;
            case REFILL_UPGRADE            -> REFILL_UPGRADE;
            case STACK_OMEGA               -> STACK_OMEGA;
            case TANK_UPGRADE              -> TANK_UPGRADE;
            case TANK_UPGRADE_2            -> TANK_UPGRADE_2;
            case TANK_UPGRADE_3            -> TANK_UPGRADE_3;
            case MAGNET_UPGRADE            -> MAGNET_UPGRADE;
            case VOID_UPGRADE              -> VOID_UPGRADE;
            case VOID_UPGRADE_ADVANCED     -> VOID_UPGRADE_ADVANCED;
            case FILTER_UPGRADE            -> FILTER_UPGRADE;
            case FILTER_UPGRADE_ADVANCED   -> FILTER_UPGRADE_ADVANCED;
        };
    }

    /**
     * Consumes (removes) one instance of the given upgrade item from the player's inventory;
     * returns false when the player has none.
     */
    public static boolean consumeUpgradeItem(class_1657 player, UpgradeType type) {
        class_1792 target = upgradeTypeToItem(type);
        // Scans slots in index order and consumes from the first matching stack only; if none
        // matches, nothing is consumed and false is returned.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            // Matching compares the item only, so any stack of the target item qualifies whatever
            // its count.
            if (!s.method_7960() && s.method_7909() == target) {
                // Takes one item from the first matching stack; if that empties it, the slot is
                // reset to field_8037.
                s.method_7934(1);
                if (s.method_7960()) player.method_31548().method_5447(i, class_1799.field_8037);
                return true;
            }
        }
        return false;
    }

    /** Returns one instance of the given upgrade item to the player's inventory (drops if full). */
    public static void returnUpgradeItem(class_1657 player, UpgradeType type) {
        // Each call hands over a newly created stack of the matching item.
        player.method_31548().method_7398(new class_1799(upgradeTypeToItem(type)));
    }
}
