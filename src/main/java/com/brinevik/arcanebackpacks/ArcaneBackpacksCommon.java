/*
 * Opens a backpack's screen for a server-side player and carries backpack items across death and
 * respawn. Opening first makes sure the stack points at a stored inventory, then registers a
 * screen factory that builds the container and the client opening data from that inventory, and
 * finally sends the inventory's contents to the player. On death, when the config allows it,
 * backpack stacks move from the player's inventory into a list attached to the player; on clone
 * that list is handed to the new player and then cleared.
 */
package com.brinevik.arcanebackpacks;

import com.brinevik.arcanebackpacks.extensions.ArcaneBackpacksPlayer;
import com.brinevik.arcanebackpacks.packets.PacketInventorySync;
import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ArcaneBackpacksCommon {
    /**
     * Overload for a bag not opened at a block, so the block position is null.
     */
    public static void openBackpackInventory(class_1799 stack, class_1657 player, int bagSlot) {
        openBackpackInventory(stack, player, bagSlot, null);
    }

    public static void openBackpackInventory(class_1799 stack, class_1657 player, int bagSlot, class_2338 blockPos) {
        // The cast assumes the stack holds a backpack item; any other item throws
        // ClassCastException here.
        var type = ((BackpackItem) stack.method_7909()).type;
        var name = stack.method_7964();
        Integer inventoryIndex = stack.method_58694(BackpackItem.INVENTORY_ID);
        // A stack with no index, or with an index the storage manager no longer has, gets a new
        // index written onto it, so later opens of the same stack reach the same inventory.
        if (inventoryIndex == null || BackpackStorageManager.getInventory(inventoryIndex) == null) {
            inventoryIndex = BackpackStorageManager.createInventoryIndex(type);
            stack.method_57379(BackpackItem.INVENTORY_ID, inventoryIndex);
        } else {
            // A known inventory is resized to match the stack's current type before it is used.
            BackpackStorageManager.getInventory(inventoryIndex).adjustSize(type);
        }
        var inventory = BackpackStorageManager.getInventory(inventoryIndex);
        // Copied into a local that is never reassigned so the anonymous factory can capture it.
        var finalIndex = inventoryIndex;

        // Only a server player gets a screen and a sync; for any other player the method only
        // prepares the storage index.
        if (player instanceof class_3222 serverPlayer) {
            serverPlayer.method_17355(new ExtendedScreenHandlerFactory<ArcaneBackpacks.BackpackScreenData>() {
                @Override
                public class_2561 method_5476() {
                    return name;
                }

                @Override
                public class_1703 createMenu(int syncId, class_1661 inv, class_1657 player) {
                    // Re-fetch the stack from the live inventory so the container holds
                    // the stack that is actually in the player's inventory, when bagSlot holds
                    // this bag (a bag opened from inside another bag keeps its own stack).
                    var liveStack = (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()
                            && finalIndex.equals(player.method_31548().method_5438(bagSlot).method_58694(BackpackItem.INVENTORY_ID)))
                            ? player.method_31548().method_5438(bagSlot)
                            : stack;
                    return new BackpackContainer(syncId, player, bagSlot, name, finalIndex, type, inventory.bagsInThisBag, inventory.bagsThisBagIsIn, inventory.layer, liveStack, blockPos);
                }

                @Override
                public ArcaneBackpacks.BackpackScreenData getScreenOpeningData(class_3222 player) {
                    // The two bag sets are copied into new HashSets, so the opening data does not
                    // share the inventory's live sets, and the upgrade slot count is read from the
                    // config at open time.
                    return new ArcaneBackpacks.BackpackScreenData(type, bagSlot, name, finalIndex, new HashSet<>(inventory.bagsInThisBag), new HashSet<>(inventory.bagsThisBagIsIn), inventory.layer, blockPos, ArcaneBackpacksConfig.getUpgradeSlots(type), stack);
                }
            });

            // One entry per slot, empty slots included and in slot order, is sent to the player
            // under the inventory index.
            List<class_1799> stacks = new ArrayList<>();
            for (var i = 0; i < inventory.method_5439(); i++) {
                stacks.add(inventory.method_5438(i));
            }
            ArcaneBackpacks.CHANNEL.sendToPlayer(serverPlayer, new PacketInventorySync(finalIndex, stacks));
        }
    }

    /**
     * Reuses the list already attached to the player, so stacks from an earlier death that were
     * never handed back stay in it.
     */
    public static void onPlayerDeath(class_1657 player) {
        if (!ArcaneBackpacksConfig.keepBackpacksOnDeath()) return;
        var toSave = ((ArcaneBackpacksPlayer) player).getBackpacks();
        if (toSave == null) {
            toSave = new ArrayList<>();
            ((ArcaneBackpacksPlayer) player).setBackpacks(toSave);
        }

        // Each non-empty backpack stack is copied into the list before its slot is set to the
        // empty stack, so the saved copy outlives the cleared slot.
        for (var i = 0; i < player.method_31548().method_5439(); ++i) {
            var stack = player.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() instanceof BackpackItem) {
                toSave.add(stack.method_7972());
                player.method_31548().method_5447(i, class_1799.field_8037);
            }
        }

        // The filled list is stored (setBackpacks keeps an empty one as null, so nothing is held
        // when no backpacks were found).
        ((ArcaneBackpacksPlayer) player).setBackpacks(toSave);
    }

    /**
     * Each saved stack goes into the new player's inventory, then the old player's list is cleared
     * so the same stacks cannot be handed over twice.
     */
    public static void onPlayerClone(class_1657 newPlayer, class_1657 oldPlayer) {
        var backpacks = ((ArcaneBackpacksPlayer) oldPlayer).getBackpacks();
        if (backpacks != null && !backpacks.isEmpty()) {
            for (var stack : backpacks) {
                newPlayer.method_31548().method_7398(stack);
            }
            ((ArcaneBackpacksPlayer) oldPlayer).setBackpacks(null);
        }
    }
}
