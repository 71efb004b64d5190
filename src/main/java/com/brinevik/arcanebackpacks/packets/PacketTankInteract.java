package com.brinevik.arcanebackpacks.packets;

import com.brinevik.arcanebackpacks.ArcaneBackpacks;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.compat.ArcaneBackpacksTrinketsIntegration;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Interacts with the backpack's internal resource tank.
 *
 * The backpack item must have a tank upgrade installed (any tier).
 * Uses buckets for fluids and the player's own experience for XP.
 *
 * Modes:
 *   0 = FILL_WATER   – water bucket     → empty bucket
 *   1 = DRAIN_WATER  – empty bucket     → water bucket
 *   2 = FILL_LAVA    – lava bucket      → empty bucket
 *   3 = DRAIN_LAVA   – empty bucket     → lava bucket
 *   4 = ADD_XP       – move as much of the player's experience as fits into the tank
 *   5 = DRAIN_XP     – return part of the tank's experience (amount, or 100)
 *   6 = DRAIN_XP_ALL – return all of the tank's experience to the player
 *   7 = CLEAR_TANK   – void entire tank
 *   8 = ADD_XP_CUSTOM – move the given amount of the player's experience into the tank
 */
public class PacketTankInteract implements BasePacket {

    /**
     * One bucket is 81,000 droplets, the same unit as the tank capacity. Fill and drain only move
     * whole buckets of this size.
     */
    private static final int BUCKET_DROPLETS = 81_000;
    /**
     * Mode 5 drains this many points when the packet's amount is zero or negative.
     */
    private static final int PARTIAL_XP = 100;

    private int bagSlot;
    private class_2338 blockPos;
    private int mode;
    private int amount;

    public PacketTankInteract() {}

    /** Inventory-slot constructor */
    public PacketTankInteract(int bagSlot, class_2338 blockPos, int mode) {
        this.bagSlot  = bagSlot;
        this.blockPos = blockPos;
        this.mode     = mode;
        this.amount   = 0;
    }

    /** Item constructor with custom amount (for ADD_XP_CUSTOM) */
    public PacketTankInteract(int bagSlot, class_2338 blockPos, int mode, int amount) {
        this.bagSlot  = bagSlot;
        this.blockPos = blockPos;
        this.mode     = mode;
        this.amount   = amount;
    }

    @Override
    public void write(class_2540 buf) {
        // Field order must match read(): varint slot, presence flag, packed position only when the
        // flag is set, then mode and amount.
        buf.method_10804(bagSlot);
        buf.method_52964(blockPos != null);
        if (blockPos != null) buf.method_52974(blockPos.method_10063());
        buf.method_10804(mode);
        buf.method_10804(amount);
    }

    @Override
    public void read(class_2540 buf) {
        bagSlot  = buf.method_10816();
        // No position means the bag is looked up by inventory slot, or else the worn backpack.
        blockPos = buf.readBoolean() ? class_2338.method_10092(buf.readLong()) : null;
        mode     = buf.method_10816();
        amount   = buf.method_10816();
    }

    @Override
    public void handle(PacketContext ctx) {
        class_1657 player = ctx.getSendingPlayer();
        if (player == null) return;

        // Locate the backpack
        class_1799 bag;
        // The block path is taken only on a server world. Anywhere else the packet falls through
        // to the slot lookup even when a position was sent.
        if (blockPos != null && player.method_73183() instanceof class_3218 sw) {
            // Placed backpacks are reached within 8 blocks only (64 is the squared distance).
            if (player.method_5707(class_243.method_24953(blockPos)) > 64.0) return;
            if (!(sw.method_8321(blockPos) instanceof BackpackBlockEntity bbe)) return;
            bag = bbe.backpackStack;
        } else if (bagSlot >= 0 && bagSlot < player.method_31548().method_5439()) {
            bag = player.method_31548().method_5438(bagSlot);
        } else {
            // Try trinkets
            bag = ArcaneBackpacksTrinketsIntegration.wornBackpack(player);
            if (bag.method_7960()) return;
        }

        // Also rejects an empty slot, since an empty stack is not a BackpackItem.
        if (!(bag.method_7909() instanceof BackpackItem bi)) return;

        // Verify tank is installed
        BackpackUpgrades upg = UpgradeRegistry.getUpgrades(bag);
        // A multiplier of 0 means no tank upgrade, so no mode does anything, including clearing.
        if (upg.tankTierMultiplier() == 0) return;

        int baseBuckets = ArcaneBackpacksConfig.getTankBuckets(bi.type);
        int tankMult = upg.tankTierMultiplier();
        long capacity = BackpackTank.getCapacity(baseBuckets, tankMult);
        int xpCap = BackpackTank.getXpCapacity(baseBuckets, tankMult);
        BackpackTank tank = bag.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);

        // An unknown mode returns the tank unchanged, so the stored component is rewritten with
        // the same value.
        BackpackTank newTank = switch (mode) {
            case 0 -> fillWater(player, tank, capacity);
            case 1 -> drainWater(player, tank);
            case 2 -> fillLava(player, tank, capacity);
            case 3 -> drainLava(player, tank);
            case 4 -> addXpFromPlayer(player, tank, xpCap);
            // For example, amount 0 drains 100 points and amount 25 drains 25.
            case 5 -> drainXpPartial(player, tank, amount > 0 ? amount : PARTIAL_XP);
            case 6 -> drainXpToPlayer(player, tank);
            case 7 -> BackpackTank.EMPTY; // clear tank
            case 8 -> addXpFromPlayerCustom(player, tank, xpCap, amount);
            default -> tank;
        };

        // An empty tank is removed instead of stored. Reads default to EMPTY, so both states read
        // back alike.
        if (newTank.isEmpty()) {
            bag.method_57381(ArcaneBackpacks.TANK_COMPONENT);
        } else {
            bag.method_57379(ArcaneBackpacks.TANK_COMPONENT, newTank);
        }

        // Persist
        if (blockPos != null && player.method_73183() instanceof class_3218 sw) {
            if (sw.method_8321(blockPos) instanceof BackpackBlockEntity bbe) {
                bbe.method_5431();
                // Sync updated tank to client for container screen
                if (player instanceof class_3222 spe) {
                    BackpackTank syncTank = bag.method_58695(ArcaneBackpacks.TANK_COMPONENT,
                            BackpackTank.EMPTY);
                    ArcaneBackpacks.CHANNEL.sendToPlayer(spe, new PacketTankSync(syncTank));
                }
            }
        } else {
            // Slot and worn backpacks both end up here.
            player.method_31548().method_5431();
        }
    }

    /** Give result item to the player's inventory, otherwise drop it. */
    private static void giveOrDrop(class_1657 player, class_1799 result) {
        if (!player.method_31548().method_7394(result)) {
            player.method_7328(result, false);
        }
    }

    /**
     * Get the held item from cursor or offhand (whichever has a non-backpack item).
     * In the container screen the backpack occupies the mouse slot,
     * so the fluid bucket will be on the cursor.
     */
    private static class_1799 getHeldItem(class_1657 player) {
        // The cursor is checked before the offhand. Backpacks are skipped so the bag itself is
        // never taken as the bucket. If neither holds anything usable, the empty stack is returned
        // and every bucket check fails.
        class_1799 cursor = player.field_7512.method_34255();
        if (!cursor.method_7960() && !(cursor.method_7909() instanceof BackpackItem)) return cursor;
        class_1799 offhand = player.method_6079();
        if (!offhand.method_7960() && !(offhand.method_7909() instanceof BackpackItem)) return offhand;
        return class_1799.field_8037;
    }

    /** Check if the held item is on cursor (for screen-based interaction). */
    private static boolean isOnCursor(class_1657 player, class_1799 held) {
        // Reference identity, not equality: an equal stack in another slot does not count as the
        // cursor.
        return held == player.field_7512.method_34255();
    }

    /**
     * Replace exactly ONE unit of the held item with the result item.
     * If stack > 1 → shrink by 1 and give result separately; if stack == 1 → swap in-place.
     */
    private static void replaceOne(class_1657 player, class_1799 held, class_1799 result) {
        if (isOnCursor(player, held)) {
            if (held.method_7947() == 1) {
                // A single item is swapped in place, so no inventory space is needed.
                player.field_7512.method_34254(result);
            } else {
                held.method_7934(1);
                // The leftover stack stays held and the result goes to the inventory, or is
                // dropped when full.
                giveOrDrop(player, result);
            }
        } else {
            // Held item is the offhand stack
            if (held.method_7947() == 1) {
                player.method_6122(class_1268.field_5810, result);
            } else {
                held.method_7934(1);
                giveOrDrop(player, result);
            }
        }
    }

    /** Water bucket → Empty bucket: add 81 000 droplets */
    private BackpackTank fillWater(class_1657 player, BackpackTank tank, long capacity) {
        long canAdd = capacity - tank.waterDroplets();
        // Zero or negative room, including a tank already over capacity, leaves the tank and the
        // bucket untouched.
        if (canAdd <= 0) return tank;

        // Search cursor (container mode) and offhand for a water bucket
        class_1799 held = getHeldItem(player);
        boolean isWaterBucket = held.method_31574(class_1802.field_8705);
        if (!isWaterBucket) return tank;

        int consume = BUCKET_DROPLETS;
        // Example: capacity 324,000 with 300,000 stored leaves 24,000 of room. That is under one
        // bucket, so the water bucket is kept and nothing is added.
        if (canAdd < consume) return tank; // not enough room

        replaceOne(player, held, new class_1799(class_1802.field_8550));
        return tank.addWater(consume);
    }

    /** Empty bucket → Water bucket: remove 81 000 droplets */
    private BackpackTank drainWater(class_1657 player, BackpackTank tank) {
        if (!tank.hasWater()) return tank;
        // A partial bucket stays in the tank. For example, 50,000 droplets cannot be drained.
        if (tank.waterDroplets() < BUCKET_DROPLETS) return tank;

        class_1799 held = getHeldItem(player);
        // A held item that is not an empty bucket, such as a filled one, does not block the drain
        // if the inventory has an empty bucket.
        if (!canAcceptBucket(player, held)) return tank;

        giveBucketResult(player, held, new class_1799(class_1802.field_8705));
        return tank.removeWater(BUCKET_DROPLETS);
    }

    /** Lava bucket → Empty bucket: add 81 000 droplets */
    private BackpackTank fillLava(class_1657 player, BackpackTank tank, long capacity) {
        long canAdd = capacity - tank.lavaDroplets();
        if (canAdd <= 0) return tank;

        class_1799 held = getHeldItem(player);
        boolean isLavaBucket = held.method_31574(class_1802.field_8187);
        if (!isLavaBucket) return tank;

        int consume = BUCKET_DROPLETS;
        if (canAdd < consume) return tank;

        replaceOne(player, held, new class_1799(class_1802.field_8550));
        return tank.addLava(consume);
    }

    /** Empty bucket → Lava bucket: remove 81 000 droplets */
    private BackpackTank drainLava(class_1657 player, BackpackTank tank) {
        if (!tank.hasLava()) return tank;
        if (tank.lavaDroplets() < BUCKET_DROPLETS) return tank;

        class_1799 held = getHeldItem(player);
        if (!canAcceptBucket(player, held)) return tank;

        giveBucketResult(player, held, new class_1799(class_1802.field_8187));
        return tank.removeLava(BUCKET_DROPLETS);
    }

    /**
     * Check whether the player has an empty bucket to fill.
     * True if the held item is an empty bucket
     * or if the player's inventory contains one.
     */
    private static boolean canAcceptBucket(class_1657 player, class_1799 held) {
        // An empty held stack or any other item sends the search to the inventory.
        if (held.method_7960() || !held.method_31574(class_1802.field_8550)) {
            // No bucket held — check if the inventory has an empty bucket
            return player.method_31548().method_7395(
                    new class_1799(class_1802.field_8550)) != -1;
        }
        return true;
    }

    /**
     * Replace one empty bucket (held, or else from the inventory)
     * with the filled bucket.
     */
    private static void giveBucketResult(class_1657 player, class_1799 held, class_1799 filled) {
        if (held.method_7960() || !held.method_31574(class_1802.field_8550)) {
            // No bucket held — take an empty bucket from the inventory
            int bucketSlot = player.method_31548().method_7395(new class_1799(class_1802.field_8550));
            // The drain paths call canAcceptBucket first, so a bucket is normally found here.
            if (bucketSlot == -1) return;
            var empty = player.method_31548().method_5438(bucketSlot);
            if (empty.method_7947() == 1) {
                // The last empty bucket is swapped for the filled one in the same slot.
                player.method_31548().method_5447(bucketSlot, filled);
            } else {
                empty.method_7934(1);
                giveOrDrop(player, filled);
            }
            return;
        }
        // Replace one empty bucket on cursor/offhand with filled bucket
        replaceOne(player, held, filled);
    }

    /** Move a requested amount of the player's experience into the tank */
    private BackpackTank addXpFromPlayerCustom(class_1657 player, BackpackTank tank, int xpCap, int customAmount) {
        // Zero or negative requests move nothing.
        if (customAmount <= 0) return tank;
        int canAdd = xpCap - tank.xpPoints();
        int maxGive = Math.min(customAmount, player.field_7495);
        // Example: cap 1000, tank 900, request 500, player 300 points. min(500, 300) = 300, then
        // min(300, 100) = 100 points move.
        int actualGive = Math.min(maxGive, canAdd);
        if (actualGive <= 0) return tank;
        // The points taken from the player always equal the points added, so none are created or
        // lost.
        player.method_7255(-actualGive);
        return tank.addXp(actualGive);
    }

    /** Move as much of the player's experience as fits into the tank */
    private BackpackTank addXpFromPlayer(class_1657 player, BackpackTank tank, int xpCap) {
        // If the tank already holds more than the cap, this is negative and nothing moves.
        int maxGive = xpCap - tank.xpPoints();
        int actualGive = Math.min(maxGive, player.field_7495);
        if (actualGive <= 0) return tank;
        player.method_7255(-actualGive);
        return tank.addXp(actualGive);
    }

    /** Return all of the tank's experience to the player */
    private BackpackTank drainXpToPlayer(class_1657 player, BackpackTank tank) {
        if (!tank.hasXp()) return tank;
        // No cap applies on the player side. The whole stored amount is handed back.
        player.method_7255(tank.xpPoints());
        return tank.withXp(0);
    }

    /** Return up to the specified amount of the tank's experience to the player */
    private BackpackTank drainXpPartial(class_1657 player, BackpackTank tank, int amount) {
        if (!tank.hasXp()) return tank;
        // Example: 100 requested with 40 stored returns 40 and empties the XP.
        int toTake = Math.min(amount, tank.xpPoints());
        if (toTake <= 0) return tank;
        player.method_7255(toTake);
        return tank.removeXp(toTake);
    }
}
