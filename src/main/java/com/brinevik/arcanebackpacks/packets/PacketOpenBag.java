/*
 * Empty request that opens a backpack for the sending player. With the trinkets mod loaded, a worn
 * backpack is tried first. If that does not open one, the inventory is scanned from index 0 and
 * the first backpack found is opened, together with its slot index.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

public class PacketOpenBag implements BasePacket {

    public PacketOpenBag() {
    }

    /**
     * The packet has no fields, so nothing is written or read.
     */
    @Override
    public void write(class_2540 buffer) {
    }

    @Override
    public void read(class_2540 buffer) {
    }

    @Override
    public void handle(PacketContext context) {
        var player = context.getSendingPlayer();
        if (player == null) return;
        class_1661 inventory = player.method_31548();

        // The integration is called only when trinkets is loaded.
        if (FabricLoader.getInstance().isModLoaded("trinkets")) {
            if (ArcaneBackpacksTrinketsIntegration.openBackpack(player)) return;
        }

        // The first backpack found in the inventory is opened.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7909() instanceof BackpackItem) {
                ArcaneBackpacksCommon.openBackpackInventory(stack, player, i);
                return;
            }
        }
    }
}
