/*
 * Carries a backpack's void-upgrade settings from the client to the server and stores them on the
 * backpack as its VOID_SETTINGS component. The settings are written and read through
 * VoidSettings.PACKET_CODEC after the slot number, and the server replaces whatever settings the
 * stack held.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Syncs void-upgrade configuration
 * from the client-side settings screen to the server.
 */
public class PacketVoidSettings implements BasePacket {

    private int bagSlot;
    private VoidSettings settings;

    public PacketVoidSettings() {}

    public PacketVoidSettings(int bagSlot, VoidSettings settings) {
        this.bagSlot  = bagSlot;
        this.settings = settings;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(bagSlot);
        VoidSettings.PACKET_CODEC.encode(buf, settings);
    }

    @Override
    public void read(class_2540 buf) {
        bagSlot  = buf.method_10816();
        settings = VoidSettings.PACKET_CODEC.decode(buf);
    }

    @Override
    public void handle(PacketContext ctx) {
        // Settings are applied only on the server, and only for a server-side player.
        if (ctx.isClient()) return;

        class_1657 player = ctx.getSendingPlayer();
        if (!(player instanceof class_3222)) return;

        // Find backpack (inventory slot, otherwise trinket slot)
        class_1799 backpack = class_1799.field_8037;
        // Slots outside the inventory range, negative ones included, look up a worn backpack
        // instead.
        if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            backpack = player.method_31548().method_5438(bagSlot);
        } else {
            // Try trinket slot
            backpack = ArcaneBackpacksTrinketsIntegration.wornBackpack(player);
        }

        // Covers both lookups: an empty slot, no worn backpack, or a non-backpack item ends here
        // with nothing stored.
        if (backpack.method_7960() || !(backpack.method_7909() instanceof BackpackItem)) return;

        backpack.method_57379(BackpackItem.VOID_SETTINGS, settings);
    }
}
