/*
 * Moves every eligible stack from the player's inventory into a backpack's storage in one step.
 * The bag is picked by slot index, or the worn one for a negative index, and its inventory id
 * resolves the storage. Each stack must pass the storage's validity check and any filter before
 * insertInto merges it under the upgraded slot limit. If anything moved, the player inventory is
 * marked dirty and the bag's preview list is rebuilt.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

public class PacketQuickTransfer implements BasePacket {
    private int bagSlot;

    public PacketQuickTransfer() {
    }

    public PacketQuickTransfer(int bagSlot) {
        this.bagSlot = bagSlot;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(bagSlot);
    }

    @Override
    public void read(class_2540 buf) {
        bagSlot = buf.method_10816();
    }

    @Override
    public void handle(PacketContext ctx) {
        var player = ctx.getSendingPlayer();
        if (player == null) return;

        class_1799 bagStack = class_1799.field_8037;
        // A non-negative index past the end of the inventory keeps the empty stack, so the item
        // check below returns.
        if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            bagStack = player.method_31548().method_5438(bagSlot);
        } else if (bagSlot < 0) {
            bagStack = ArcaneBackpacksTrinketsIntegration.wornBackpack(player);
        }

        if (!(bagStack.method_7909() instanceof BackpackItem bp)) return;

        Integer invId = bagStack.method_58694(BackpackItem.INVENTORY_ID);
        if (invId == null) return;
        BackpackInventory inv = BackpackStorageManager.getInventory(invId);
        class_1661 playerInv = player.method_31548();

        boolean changed = false;
        for (int i = 0; i < playerInv.method_5439(); i++) {
            // Skips the bag's own slot, and other backpacks are skipped just below, so this
            // transfer never puts a bag inside a bag.
            if (bagSlot >= 0 && i == bagSlot) continue;
            class_1799 s = playerInv.method_5438(i);
            if (s.method_7960()) continue;
            if (s.method_7909() instanceof BackpackItem) continue;
            if (!inv.isItemValid(s)) continue;
            FilterSettings fs = bagStack.method_58695(BackpackItem.FILTER_SETTINGS, null);
            if (fs != null && !fs.allows(s)) continue;

            BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(bagStack);

            int countBefore = s.method_7947();
            // Example: slot limit 64, a player stack of 40, and storage whose slot 0 holds 50 of
            // the same item and whose slot 1 is empty. 14 merge into slot 0, the other 26 go into
            // slot 1, and 0 is returned.
            int remaining = insertInto(inv, s, upgrades.slotLimit(s.method_7914()));

            // The player stack shrinks to what did not fit, and its slot is cleared when all of it
            // moved.
            if (remaining < countBefore) {
                s.method_7939(remaining);
                if (remaining == 0) playerInv.method_5447(i, class_1799.field_8037);
                changed = true;
            }
        }

        if (changed) {
            playerInv.method_5431();

            List<class_1799> preview = new ArrayList<>();
            // As BackpackContainer.updatePreviewSnapshot: at most 54 non-empty stacks, as copies
            // with counts capped to 99, so later changes to the inventory do not alter it.
            for (int i = 0; i < inv.method_5439() && preview.size() < 54; i++) {
                class_1799 s = inv.method_5438(i);
                if (!s.method_7960()) preview.add(s.method_46651(Math.min(s.method_7947(), 99)));
            }
            bagStack.method_57379(BackpackItem.PREVIEW_ITEMS, Collections.unmodifiableList(preview));
        }
    }

    /**
     * Fills storage slots in index order. An empty slot gets a copy of up to slotMax items, and a
     * slot holding a matching stack is topped up to slotMax. Returns the count left over; the
     * passed stack itself is not changed here.
     */
    private static int insertInto(BackpackInventory inv, class_1799 stack, int slotMax) {
        int remaining = stack.method_7947();

        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 slot = inv.method_5438(i);
            if (slot.method_7960()) {
                int take = Math.min(remaining, slotMax);
                inv.method_5447(i, stack.method_46651(take));
                remaining -= take;
            } else if (class_1799.method_31577(slot, stack)) {
                // A slot already above slotMax gives negative space, so take is not positive and
                // the slot is left as it is.
                int space = slotMax - slot.method_7947();
                int take = Math.min(remaining, space);
                if (take > 0) {
                    slot.method_7933(take);
                    remaining -= take;
                }
            }
        }
        return remaining;
    }
}
