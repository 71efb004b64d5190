/*
 * Installs or removes one upgrade on a backpack found either at an inventory slot or, for any slot
 * outside the inventory's range, in the main hand. The upgrade travels as its enum ordinal; the
 * server validates it, checks the bag, then moves the upgrade item between the player and the
 * bag's upgrade set before marking the inventory changed.
 */
package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2540;

/**
 * Client → Server: install or uninstall an upgrade on a backpack.
 *
 * Both inventory backpacks (valid bagSlot) and main-hand backpacks (any other bagSlot)
 * are supported.
 */
public class PacketUpgrade implements BasePacket {

    /**
     * Negative values also select the main hand.
     */
    private int          bagSlot;        // inventory slot of the backpack (out of range = main hand)
    private int          upgradeOrdinal; // UpgradeType ordinal
    private boolean      install;        // true = install, false = uninstall

    public PacketUpgrade() {}

    public PacketUpgrade(int bagSlot, UpgradeType type, boolean install) {
        this.bagSlot        = bagSlot;
        this.upgradeOrdinal = type.ordinal();
        this.install        = install;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(bagSlot);
        buf.method_10804(upgradeOrdinal);
        buf.method_52964(install);
    }

    @Override
    public void read(class_2540 buf) {
        bagSlot        = buf.method_10816();
        upgradeOrdinal = buf.method_10816();
        install        = buf.readBoolean();
    }

    @Override
    public void handle(PacketContext ctx) {
        class_1657 player = ctx.getSendingPlayer();
        if (player == null) return;

        UpgradeType[] types = UpgradeType.values();
        // Ordinals outside the enum are ignored rather than indexing past the end of the values
        // array.
        if (upgradeOrdinal < 0 || upgradeOrdinal >= types.length) return;
        UpgradeType type = types[upgradeOrdinal];

        class_1799 bag;
        if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            bag = player.method_31548().method_5438(bagSlot);
        } else {
            bag = player.method_5998(class_1268.field_5808);
        }

        if (bag.method_7960() || !(bag.method_7909() instanceof BackpackItem)) return;

        BackpackUpgrades current = UpgradeRegistry.getUpgrades(bag);

        if (install) {
            // canInstall is checked before consumeUpgradeItem, so a rejected install takes no item
            // from the player; if consuming fails, the bag is left unchanged.
            if (!UpgradeRegistry.canInstall(bag, type)) return;
            if (!UpgradeRegistry.consumeUpgradeItem(player, type)) return;
            UpgradeRegistry.setUpgrades(bag, current.with(type));
        } else {
            // Removing an upgrade the bag lacks is ignored, so no upgrade item is handed back for
            // it.
            if (!current.has(type)) return;
            UpgradeRegistry.returnUpgradeItem(player, type);
            UpgradeRegistry.setUpgrades(bag, current.without(type));
        }

        // Reached only when one of the branches has changed the bag; every early return skips it.
        player.method_31548().method_5431();
    }
}
