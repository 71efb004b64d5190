/*
 * Runs backpack upgrades once per server tick for each online player. tickPlayer gathers every
 * backpack stack from the player inventory and, for server players, from equipped trinkets. For
 * each one it looks up the storage and upgrades, then runs refill, magnet and void in that order.
 * Refill compares this tick's hotbar items with the previous tick's snapshot kept in lastHotbar,
 * so that map carries state between ticks. Magnet and void scan nearby item entities in the server
 * world and skip any whose entity id was recorded through markPlayerDropped.
 */
package com.brinevik.arcanebackpacks.upgrade;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.mixin.ItemEntityPickupAccessor;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;

import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class UpgradeTickHandler {

    /**
     * Per-player snapshot of the nine hotbar items from the previous tick, keyed by player UUID; a
     * null element means that slot was empty. It is replaced at the end of each tickPlayer call.
     */
    private static final Map<UUID, class_1792[]> lastHotbar = new HashMap<>();

    /**
     * Entity ids recorded by markPlayerDropped; magnet and void both skip any item entity whose id
     * is here. The set is synchronized, so adds and lookups go through one lock.
     */
    public static final Set<Integer> PLAYER_DROPPED_ENTITY_IDS =
            Collections.synchronizedSet(new HashSet<>());

    public static void markPlayerDropped(int entityId) {
        PLAYER_DROPPED_ENTITY_IDS.add(entityId);
    }

    public static void register() {
        // Hooked to the start of each server tick, so every online player is processed once per
        // tick.
        ServerTickEvents.START_SERVER_TICK.register(UpgradeTickHandler::onServerTick);
    }

    private static void onServerTick(MinecraftServer server) {
        for (var player : server.method_3760().method_14571()) {
            tickPlayer(player);
        }
    }



    private static void tickPlayer(class_1657 player) {
        UUID id = player.method_5667();
        // On a player's first tick the snapshot is all null, so no slot counts as just emptied and
        // refill does nothing until the second tick.
        class_1792[] prev = lastHotbar.computeIfAbsent(id, k -> new class_1792[9]);
        class_1792[] current = new class_1792[9];
        for (int i = 0; i < 9; i++) {
            class_1799 s = player.method_31548().method_5438(i);
            // Only the item type is kept, not count or components, so refill reacts to a slot
            // going from some item to empty, not to a stack merely shrinking.
            current[i] = s.method_7960() ? null : s.method_7909();
        }

        // The scan covers every inventory slot index, not just the hotbar, so a backpack anywhere
        // in the player inventory takes part.
        List<class_1799> allBackpacks = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (!s.method_7960() && s.method_7909() instanceof BackpackItem) {
                allBackpacks.add(s);
            }
        }
        if (player instanceof class_3222 sp) {
            // Any exception from the trinket lookup is swallowed, leaving only the inventory
            // backpacks in the list for this tick.
            try {
                var opt = TrinketsApi.getTrinketComponent(sp);
                if (opt.isPresent()) {
                    for (var pair : opt.get().getAllEquipped()) {
                        if (!pair.method_15441().method_7960() && pair.method_15441().method_7909() instanceof BackpackItem) {
                            allBackpacks.add(pair.method_15441());
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // All backpacks share the same prev and current arrays. tickRefill writes refilled slots
        // into current, so a second refill backpack finds the slot filled and does not refill it
        // again.
        for (class_1799 backpack : allBackpacks) {
            var bpInvId = backpack.method_58694(BackpackItem.INVENTORY_ID);
            // Backpacks with no inventory id, no stored inventory or no installed upgrades are
            // skipped.
            if (bpInvId == null) continue;
            var bpInv = BackpackStorageManager.getInventory(bpInvId);
            if (bpInv == null) continue;

            var upgrades = UpgradeRegistry.getUpgrades(backpack);
            if (upgrades.upgrades().isEmpty()) continue;

            if (upgrades.has(UpgradeType.REFILL_UPGRADE)) {
                tickRefill(player, bpInv, prev, current);
            }
            // Magnet runs before void for the same backpack, so drops the magnet fully inserted
            // are already gone when void scans.
            if (upgrades.has(UpgradeType.MAGNET_UPGRADE)) {
                tickMagnet(player, bpInv, upgrades, backpack);
            }
            if (upgrades.has(UpgradeType.VOID_UPGRADE) || upgrades.has(UpgradeType.VOID_UPGRADE_ADVANCED)) {
                tickVoid(player, bpInv, upgrades, backpack);
            }
        }

        // Stored after all backpacks ran, so slots refilled this tick count as filled in the next
        // tick's comparison.
        lastHotbar.put(id, current);
    }



    // Refills hotbar slots that were emptied since the last tick with the same item from the backpack.
    private static void tickRefill(class_1657 player,
                                   BackpackInventory bpInv,
                                   class_1792[] prev, class_1792[] current) {
        for (int hotbar = 0; hotbar < 9; hotbar++) {
            // A slot qualifies only when it held an item last tick and is empty now; a slot
            // swapped to a different item is not refilled.
            if (prev[hotbar] != null && current[hotbar] == null) {
                class_1792 wanted = prev[hotbar];
                for (int s = 0; s < bpInv.getStacks().size(); s++) {
                    class_1799 bpStack = bpInv.getStackInSlot(s);
                    if (!bpStack.method_7960() && bpStack.method_7909() == wanted) {
                        // Takes at most one vanilla-sized stack, since a bag slot can hold more
                        // under stack upgrades; e.g. 200 of a 64-stack item moves 64 and leaves
                        // 136 in the bag.
                        int take = Math.min(bpStack.method_7947(), bpStack.method_7914());
                        player.method_31548().method_5447(hotbar, bpStack.method_46651(take));
                        bpStack.method_7934(take);
                        if (bpStack.method_7960()) bpInv.setStackInSlot(s, class_1799.field_8037);
                        current[hotbar] = wanted;
                        // Only the first matching bag slot is used for each emptied hotbar slot.
                        break;
                    }
                }
            }
        }
    }



    /**
     * Pulls nearby loose items into this backpack while the player has magnet turned on. Fully
     * inserted item entities are discarded, and partly inserted ones keep the leftover.
     */
    private static void tickMagnet(class_1657 player,
                                   BackpackInventory bpInv,
                                   BackpackUpgrades upgrades,
                                   class_1799 backpack) {
        if (!MagnetState.isEnabled(player.method_5667())) return;
        if (!(player.method_73183() instanceof class_3218 sw)) return;

        // The search box is the player's bounding box grown by 6 blocks on each axis.
        var range = player.method_5829().method_1014(6.0);
        var nearby = sw.method_8390(
                class_1542.class,
                range,
                e -> !e.method_31481()
        );

        for (var ie : nearby) {
            if (ie.method_31481()) continue;
            class_1799 dropped = ie.method_6983();
            if (dropped.method_7960()) continue;
            // Items still in pickup delay, or that a player dropped, are left where they are.
            if (((ItemEntityPickupAccessor) ie).arcanebackpacks_getPickupDelay() > 0) continue;
            if (PLAYER_DROPPED_ENTITY_IDS.contains(ie.method_5628())) continue;

            // With no filter settings stored on the backpack, every item passes this check.
            var filterSettings = backpack.method_58695(BackpackItem.FILTER_SETTINGS, null);
            if (filterSettings != null && !filterSettings.allows(dropped)) continue;
            // Items the bag refuses (nesting rules) are left on the ground, as quick transfer does.
            if (!bpInv.isItemValid(dropped)) continue;

            // insertIntoBag shrinks the entity's own stack in place and returns it, so remaining
            // is that same stack holding what did not fit.
            class_1799 remaining = insertIntoBag(bpInv, dropped, upgrades);
            if (remaining.method_7960()) {
                ie.method_31472();
            } else {
                ie.method_6979(remaining);
            }
        }
    }



    /**
     * Deletes matching loose items near the player and, outside overflow mode, matching stacks
     * inside the bag. With no settings stored it falls back to the tier default, which has empty
     * filters and overflow mode on.
     */
    private static void tickVoid(class_1657 player,
                                 BackpackInventory bpInv,
                                 BackpackUpgrades upgrades,
                                 class_1799 backpackStack) {
        if (!(player.method_73183() instanceof class_3218)) return;

        VoidSettings settings = backpackStack.method_58694(BackpackItem.VOID_SETTINGS);
        if (settings == null) {
            boolean advanced = upgrades.has(UpgradeType.VOID_UPGRADE_ADVANCED);
            settings = advanced ? VoidSettings.EMPTY_ADVANCED : VoidSettings.EMPTY_BASIC;
        }

        // The void range is 4 blocks, smaller than the magnet's 6.
        var range = player.method_5829().method_1014(4.0);
        var nearby = ((class_3218) player.method_73183()).method_8390(
                class_1542.class,
                range,
                e -> !e.method_31481()
        );
        for (var ie : nearby) {
            if (ie.method_31481()) continue;
            class_1799 dropped = ie.method_6983();
            if (dropped.method_7960()) continue;
            if (((ItemEntityPickupAccessor) ie).arcanebackpacks_getPickupDelay() > 0) continue;
            if (PLAYER_DROPPED_ENTITY_IDS.contains(ie.method_5628())) continue;
            if (!settings.matches(dropped)) continue;

            // In overflow mode only items that no longer fit into the bag are voided.
            if (settings.voidOnOverflow()) {
                // An item that still fits stays on the ground; e.g. while the bag has any empty
                // slot, nothing is voided in overflow mode.
                if (!canFitInBag(bpInv, dropped, upgrades)) {
                    ie.method_31472();
                }
                continue;
            }
            ie.method_31472();
        }

        // Otherwise matching items are also cleared out of the bag itself.
        if (!settings.voidOnOverflow()) {
            // With an empty filter, matches accepts every stack, so this loop then clears every
            // bag slot.
            for (int i = 0; i < bpInv.method_5439(); i++) {
                class_1799 slot = bpInv.getStackInSlot(i);
                if (!slot.method_7960() && settings.matches(slot)) {
                    bpInv.setStackInSlot(i, class_1799.field_8037);
                }
            }
        }
    }



    /**
     * Finds the carried backpack whose inventory id equals this inventory's index, searching the
     * player inventory first and then equipped trinkets for server players. Returns null when none
     * matches, including when the trinket lookup throws.
     */
    private static class_1799 findBackpackStack(
            class_1657 player,
            BackpackInventory bpInv) {

        int targetId = bpInv.getInventoryIndex();

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (!s.method_7960() && s.method_7909() instanceof BackpackItem) {
                var id = s.method_58694(BackpackItem.INVENTORY_ID);
                if (id != null && id == targetId) return s;
            }
        }

        if (player instanceof class_3222 sp) {
            try {
                var opt = TrinketsApi.getTrinketComponent(sp);
                if (opt.isPresent()) {
                    for (var pair : opt.get().getAllEquipped()) {
                        class_1799 ts = pair.method_15441();
                        if (!ts.method_7960() && ts.method_7909() instanceof BackpackItem) {
                            var id = ts.method_58694(BackpackItem.INVENTORY_ID);
                            if (id != null && id == targetId) return ts;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        return null;
    }

    /**
     * Lets other classes use insertIntoBag; the passed stack is shrunk in place and returned with
     * whatever did not fit.
     */
    public static class_1799 insertIntoBagPublic(BackpackInventory bpInv, class_1799 stack, BackpackUpgrades upgrades) {
        return insertIntoBag(bpInv, stack, upgrades);
    }

    /**
     * Two passes: the first tops up slots holding the same item and components, the second fills
     * empty slots, so partial stacks fill before new slots are used. E.g. with cap 256, a slot
     * holding 250 and 10 incoming, 6 merge and the other 4 go into the first empty slot.
     */
    private static class_1799 insertIntoBag(BackpackInventory bpInv, class_1799 stack, BackpackUpgrades upgrades) {
        // The cap is vanilla max times the stack upgrades, e.g. 64 × 4 = 256, with unstackable
        // items one per slot, as in the backpack screen.
        int maxStack = upgrades.slotLimit(stack.method_7914());

        for (int i = 0; i < bpInv.method_5439() && !stack.method_7960(); i++) {
            class_1799 existing = bpInv.method_5438(i);
            if (!existing.method_7960() && class_1799.method_31577(existing, stack)) {
                int space = maxStack - existing.method_7947();
                if (space > 0) {
                    int move = Math.min(space, stack.method_7947());
                    existing.method_7933(move);
                    stack.method_7934(move);
                }
            }
        }

        for (int i = 0; i < bpInv.method_5439() && !stack.method_7960(); i++) {
            if (bpInv.method_5438(i).method_7960()) {
                int move = Math.min(maxStack, stack.method_7947());
                // Each empty slot gets a copy of at most maxStack items; the loop stops once the
                // incoming stack is empty.
                bpInv.setStackInSlot(i, stack.method_46651(move));
                stack.method_7934(move);
            }
        }

        return stack;
    }

    /**
     * Matches by item only, ignoring components, unlike insertIntoBag, so a true result does not
     * guarantee insertIntoBag accepts it.
     */
    private static boolean canFitInBag(BackpackInventory bpInv, class_1799 stack, BackpackUpgrades upgrades) {
        // Returns true at the first empty slot or the first same-item slot below the cap. E.g.
        // with cap 256, a bag whose slots all hold other items or 256 of this one gives false.
        int maxStack = upgrades.slotLimit(stack.method_7914());
        for (int i = 0; i < bpInv.method_5439(); i++) {
            class_1799 slot = bpInv.method_5438(i);
            if (slot.method_7960()) return true;
            if (slot.method_7909() == stack.method_7909() && slot.method_7947() < maxStack) return true;
        }
        return false;
    }
}
