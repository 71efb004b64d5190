/*
 * Client-to-server request that stores new filter settings on a backpack. The slot index and the
 * settings are written and read in the same order. handle acts only on the server, and only for a
 * server player.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

public class PacketFilterSettings implements BasePacket {
    private int bagSlot;
    private FilterSettings settings;

    public PacketFilterSettings() {
    }

    public PacketFilterSettings(int bagSlot, FilterSettings settings) {
        this.bagSlot = bagSlot;
        this.settings = settings;
    }

    @Override
    public void write(class_2540 buffer) {
        buffer.method_10804(bagSlot);
        FilterSettings.PACKET_CODEC.encode(buffer, settings);
    }

    @Override
    public void read(class_2540 buffer) {
        bagSlot = buffer.method_10816();
        settings = FilterSettings.PACKET_CODEC.decode(buffer);
    }

    @Override
    public void handle(PacketContext ctx) {
        if (ctx.isClient()) return;
        var player = ctx.getSendingPlayer();
        if (!(player instanceof class_3222)) return;

        class_1799 backpack = class_1799.field_8037;
        // An index inside the player inventory picks that slot. Any other value, negative or too
        // large, falls back to the worn backpack.
        if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            backpack = player.method_31548().method_5438(bagSlot);
        } else {
            backpack = ArcaneBackpacksTrinketsIntegration.wornBackpack(player);
        }

        if (backpack.method_7960() || !(backpack.method_7909() instanceof BackpackItem)) return;

        backpack.method_57379(BackpackItem.FILTER_SETTINGS, settings);
        // A non-negative slot marks the player inventory dirty; a negative slot does not.
        if (bagSlot >= 0) player.method_31548().method_5431();
    }
}
