package com.brinevik.arcanebackpacks.screen;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * A {@link class_1263} that exposes the backpack's installed upgrades as item slots.
 *
 * <p>The slot contents are held in memory; whenever the inventory is marked dirty
 * on the server, the installed upgrade list is written back to the backpack's
 * upgrade component.
 */
public class UpgradeSlotInventory implements class_1263 {

    /** Upgrade types that share the TANK_CATEGORY and are considered conflicting upgrades. */
    private static final Set<UpgradeType> TANK_CATEGORY = EnumSet.of(
            UpgradeType.TANK_UPGRADE, UpgradeType.TANK_UPGRADE_2, UpgradeType.TANK_UPGRADE_3);

    private final class_1799[] slots;
    private final class_1799 backpackStack;
    @SuppressWarnings("unused")
    private final int bagInventorySlot;
    private final class_1657 player;
    private final Runnable extraDirtyCallback;

    /**
     * Creates an upgrade slot inventory backed by {@code backpackStack}'s
     * upgrade component.
     *
     * @param backpackStack the backpack item stack
     * @param bagInventorySlot index of the backpack in the player's inventory
     * @param player the player opening the backpack
     * @param slotCount how many slots to expose
     */
    public UpgradeSlotInventory(class_1799 backpackStack, int bagInventorySlot,
                                class_1657 player, int slotCount) {
        // Delegates with a null callback; method_5431 checks for null before running it.
        this(backpackStack, bagInventorySlot, player, slotCount, null);
    }

    /**
     * Creates an upgrade slot inventory with an additional callback to run
     * whenever the inventory is marked dirty.
     */
    public UpgradeSlotInventory(class_1799 backpackStack, int bagInventorySlot,
                                class_1657 player, int slotCount,
                                Runnable extraDirtyCallback) {
        this.backpackStack      = backpackStack;
        this.bagInventorySlot   = bagInventorySlot;
        this.player             = player;
        this.extraDirtyCallback = extraDirtyCallback;
        this.slots              = new class_1799[slotCount];

        // Fill all slots with air first
        for (int i = 0; i < slotCount; i++) this.slots[i] = class_1799.field_8037;

        // When the upgrades component is not registered, every slot stays empty and method_5431
        // never writes back.
        if (UpgradeRegistry.UPGRADES_COMPONENT != null) {
            // Populate from component
            BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(backpackStack);
            int idx = 0;
            for (UpgradeType t : upgrades.upgrades()) {
                // Upgrades beyond slotCount are not shown; they stay in the component only until
                // the next write, which rebuilds the list from the slots alone and drops them.
                if (idx >= slotCount) break;
                // Each installed upgrade becomes a fresh single item, so per-item data such as
                // tank contents lives on the backpack, not here.
                slots[idx++] = new class_1799(UpgradeRegistry.upgradeTypeToItem(t));
            }
        }
    }

    // class_1263 implementation

    @Override
    public int method_5439() { return slots.length; }

    @Override
    public boolean method_5442() {
        // Reports empty only when every slot holds an empty stack; zero slots counts as empty.
        for (class_1799 s : slots) if (!s.method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Out-of-range indexes read as empty instead of throwing; negative indexes are not
        // guarded.
        return slot < slots.length ? slots[slot] : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        // Removing from an empty or out-of-range slot returns empty and does not mark the
        // inventory dirty.
        if (slot >= slots.length || slots[slot].method_7960()) return class_1799.field_8037;
        class_1799 original = slots[slot];
        class_1799 removed = original.method_7972();
        // Clamps the split to what the slot holds, e.g. amount 64 on a stack of 1 removes 1 and
        // leaves the slot empty.
        removed.method_7939(Math.min(amount, removed.method_7947()));
        original.method_7934(removed.method_7947());
        // Normalises a drained stack back to the shared empty stack so emptiness checks stay
        // uniform.
        if (original.method_7960()) slots[slot] = class_1799.field_8037;
        // Tank data is copied onto the removed item before method_5431 runs, because that call
        // clears the backpack's tank once no tank upgrade remains.
        if (isTankUpgrade(removed)) saveTankDataToStack(removed);
        method_5431();
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        if (slot >= slots.length) return class_1799.field_8037;
        class_1799 removed = slots[slot];
        slots[slot] = class_1799.field_8037;
        // Copy the backpack's tank data onto this upgrade item before it leaves the slot,
        // so the tank contents travel with the item.
        if (isTankUpgrade(removed)) saveTankDataToStack(removed);
        // Marking dirty after the slot is cleared rewrites the upgrade list without this item.
        method_5431();
        return removed;
    }

    /**
     * If there is tank data stored on the backpack, copy it onto {@code tankUpgradeItem}
     * before that item goes to the player's hand or inventory.  If the backpack holds
     * no tank data, ensure the item carries no stale tank component.
     */
    public void saveTankDataToStack(class_1799 tankUpgradeItem) {
        // Without the tank component registered there is nothing to copy or clear.
        if (ArcaneBackpacks.TANK_COMPONENT == null) return;
        BackpackTank tank = backpackStack.method_58695(
                ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
        // An empty tank removes the component from the item, so an item that once held fluid does
        // not carry outdated contents.
        if (!tank.isEmpty()) {
            tankUpgradeItem.method_57379(ArcaneBackpacks.TANK_COMPONENT, tank);
        } else {
            tankUpgradeItem.method_57381(ArcaneBackpacks.TANK_COMPONENT);
        }
    }

    /**
     * True for any of the three tank tiers; non-upgrade items map to null and return false.
     */
    private static boolean isTankUpgrade(class_1799 stack) {
        UpgradeType t = itemToType(stack);
        return t != null && TANK_CATEGORY.contains(t);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Out-of-range writes are ignored without marking dirty.
        if (slot >= slots.length) return;
        slots[slot] = stack;
        method_5431();
    }

    @Override
    public void method_5431() {
        if (UpgradeRegistry.UPGRADES_COMPONENT == null) return;
        // Only the server writes components; client copies keep their slot contents in memory
        // only.
        if (player.method_73183().method_8608()) return; // client-side: no write

        // Find the installed tank upgrade, if any.
        boolean tankPresent = false;
        class_1799 tankItem = class_1799.field_8037;
        for (class_1799 slot : slots) {
            if (!slot.method_7960()) {
                UpgradeType t = itemToType(slot);
                // Stops at the first tank found; isValidForSlot keeps a second tier out when it is
                // the gatekeeper.
                if (t != null && TANK_CATEGORY.contains(t)) { tankPresent = true; tankItem = slot; break; }
            }
        }
        // With no tank installed the backpack loses its tank data; method_5434 and method_5441
        // copy it to the item first.
        if (!tankPresent) {
            // No tank upgrade: clear any stale tank data on the backpack
            if (ArcaneBackpacks.TANK_COMPONENT != null)
                backpackStack.method_57381(ArcaneBackpacks.TANK_COMPONENT);
        }
        // Tank upgrade present: move any tank data carried by the item onto the backpack.
        if (tankPresent && !tankItem.method_7960()
                && ArcaneBackpacks.TANK_COMPONENT != null) {
            BackpackTank storedTank = tankItem.method_58694(ArcaneBackpacks.TANK_COMPONENT);
            // Moves, not copies: the backpack takes the item's tank and the item's component is
            // removed, so the fluid exists in one place only.
            if (storedTank != null && !storedTank.isEmpty()) {
                backpackStack.method_57379(ArcaneBackpacks.TANK_COMPONENT, storedTank);
                tankItem.method_57381(ArcaneBackpacks.TANK_COMPONENT);
            }
        }

        // Collect upgrade types
        BackpackUpgrades upgrades = BackpackUpgrades.EMPTY;
        // Rebuilt from the slots on every write, so slot order decides the saved order and unknown
        // items are skipped.
        for (class_1799 slot : slots) {
            if (!slot.method_7960()) {
                UpgradeType t = itemToType(slot);
                if (t != null) upgrades = upgrades.with(t);
            }
        }
        UpgradeRegistry.setUpgrades(backpackStack, upgrades);

        // Dirties the player inventory so the changed backpack stack gets saved and synced.
        player.method_31548().method_5431();

        // Runs only after a server-side write; client calls and a missing component return
        // earlier.
        if (extraDirtyCallback != null) extraDirtyCallback.run();
    }

    @Override
    public boolean method_5443(class_1657 player) { return true; }

    @Override
    public void method_5448() {
        // Clearing goes through method_5431, which drops the backpack's tank data with no tank
        // upgrade left.
        for (int i = 0; i < slots.length; i++) slots[i] = class_1799.field_8037;
        method_5431();
    }

    /** Stack-tier upgrades that may be installed more than once. */
    private static final Set<UpgradeType> STACK_UPGRADES =
            EnumSet.of(
                    UpgradeType.STACK_STARTER, UpgradeType.STACK_TIER_1,
                    UpgradeType.STACK_TIER_2, UpgradeType.STACK_TIER_3,
                    UpgradeType.STACK_TIER_4);

    /**
     * Returns whether {@code stack} is a valid upgrade to place in {@code slotIdx}.
     * <ul>
     *   <li>Stack-tier upgrades (starter to tier 4) may repeat the same tier.</li>
     *   <li>Any other upgrade type may be installed at most once.</li>
     *   <li>Tank upgrades: only one tank tier may be installed at a time.</li>
     * </ul>
     */
    public boolean isValidForSlot(int slotIdx, class_1799 stack) {
        // No upgrades can be installed until the upgrade component is registered.
        if (UpgradeRegistry.UPGRADES_COMPONENT == null) return false;
        UpgradeType incoming = itemToType(stack);
        if (incoming == null) return false;

        for (int i = 0; i < slots.length; i++) {
            // The target slot is skipped so replacing an upgrade with itself is not treated as a
            // duplicate.
            if (i == slotIdx || slots[i].method_7960()) continue;  // skip target slot / empties
            UpgradeType existing = itemToType(slots[i]);
            if (existing == null) continue;

            // The same stack tier may be installed more than once
            if (existing != incoming || !STACK_UPGRADES.contains(incoming)) {
                // Same-type repeats pass only for stack tiers; STACK_OMEGA is not in
                // STACK_UPGRADES and so is unique.
                if (existing == incoming) return false;  // same unique type already installed
                // Different tank tiers also conflict
                if (TANK_CATEGORY.contains(incoming) && TANK_CATEGORY.contains(existing)) return false;
            }
        }
        // No slot conflicts, including when every other slot is empty.
        return true;
    }

    // Utility

    /** Maps an upgrade item back to its {@link UpgradeType}, or {@code null}. */
    @SuppressWarnings("deprecation")
    private static UpgradeType itemToType(class_1799 stack) {
        // Compares by item identity; anything unmatched, including the empty stack, maps to null.
        if (stack.method_7909() == UpgradeRegistry.STACK_STARTER)          return UpgradeType.STACK_STARTER;
        if (stack.method_7909() == UpgradeRegistry.STACK_TIER_1)           return UpgradeType.STACK_TIER_1;
        if (stack.method_7909() == UpgradeRegistry.STACK_TIER_2)           return UpgradeType.STACK_TIER_2;
        if (stack.method_7909() == UpgradeRegistry.STACK_TIER_3)           return UpgradeType.STACK_TIER_3;
        if (stack.method_7909() == UpgradeRegistry.STACK_TIER_4)           return UpgradeType.STACK_TIER_4;
        if (stack.method_7909() == UpgradeRegistry.STACK_OMEGA)            return UpgradeType.STACK_OMEGA;
        if (stack.method_7909() == UpgradeRegistry.REFILL_UPGRADE)         return UpgradeType.REFILL_UPGRADE;
        if (stack.method_7909() == UpgradeRegistry.TANK_UPGRADE)           return UpgradeType.TANK_UPGRADE;
        if (stack.method_7909() == UpgradeRegistry.TANK_UPGRADE_2)         return UpgradeType.TANK_UPGRADE_2;
        if (stack.method_7909() == UpgradeRegistry.TANK_UPGRADE_3)         return UpgradeType.TANK_UPGRADE_3;
        if (stack.method_7909() == UpgradeRegistry.MAGNET_UPGRADE)         return UpgradeType.MAGNET_UPGRADE;
        if (stack.method_7909() == UpgradeRegistry.VOID_UPGRADE)           return UpgradeType.VOID_UPGRADE;
        if (stack.method_7909() == UpgradeRegistry.VOID_UPGRADE_ADVANCED)  return UpgradeType.VOID_UPGRADE_ADVANCED;
        if (stack.method_7909() == UpgradeRegistry.FILTER_UPGRADE)         return UpgradeType.FILTER_UPGRADE;
        if (stack.method_7909() == UpgradeRegistry.FILTER_UPGRADE_ADVANCED) return UpgradeType.FILTER_UPGRADE_ADVANCED;
        return null;
    }

}
