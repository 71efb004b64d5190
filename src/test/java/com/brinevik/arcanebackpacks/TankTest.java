/*
 * Drives the backpack screen's tank bars with real mouse clicks and checks the bag's tank
 * component on the server copy, and in places on the client copy. It also drives the fluid storage
 * directly and through the pipe faces of a placed backpack. Each screen test starts from
 * holdingTankBackpack, which builds a fresh world, installs one tank tier on the held bag and
 * seeds inventory slots from 9 on. clickInGame(3) then opens the screen, so that clickBar can hit
 * W, L or X. Buckets move between a bar and the cursor, an inventory bucket or the off hand. XP
 * moves between the X bar and the player's points, including an amount typed into the XP dialog.
 */
package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.screen.XpWithdrawScreen;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.tank.TankFluidStorage;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3222;
import net.minecraft.class_3612;

import org.junit.jupiter.api.Test;

/** Job 16: the W, L and X bars of the backpack screen, the XP dialog, and pipes at a placed backpack. */
class TankTest {
    // Basic backpack screen: bag 0-26, player main inventory 27-53 (inventory 9-35).
    private static final int MAIN = 27, W = 0, L = 1, X = 2;
    /**
     * Tank amounts are counted in droplets, with B being one bucket (81000), so 4 * B - 1 is one
     * droplet short of four buckets.
     */
    private static final long B = FluidConstants.BUCKET;
    private static final FluidVariant WATER = FluidVariant.of(class_3612.field_15910), LAVA = FluidVariant.of(class_3612.field_15908);

    /** A new world, the player holding a backpack with a tank upgrade in hotbar slot 0, stacks from inventory slot 9 on. */
    private static class_3222 holdingTankBackpack(UpgradeType tank, class_1799... stacks) {
        // The tank upgrade is written onto the held stack before the extra stacks go in, and the
        // two ticks pass before the caller's first click.
        class_3222 player = holdingBackpack(true);
        UpgradeRegistry.setUpgrades(player.method_31548().method_5438(0), new BackpackUpgrades(List.of(tank)));
        // Stack i goes to inventory slot 9 + i, which the screen shows as slot MAIN + i, so the
        // first stack is clicked with clickSlot(MAIN, ...).
        for (int i = 0; i < stacks.length; i++) player.method_31548().method_5447(9 + i, stacks[i]);
        TestHost.ticks(2);
        return player;
    }

    private static class_1799 stack(class_1792 item) {
        return new class_1799(item);
    }

    /** Clicks a tank bar (W, L or X) of the open backpack screen with a mouse button (1 left, 2 middle, 3 right). */
    private static void clickBar(int bar, int button) {
        var screen = TestHost.client().field_1755;
        // The bar column starts 44 pixels left of sidebarScreenX, and each bar sits 13 pixels
        // right of the one before. For L (bar 1) the click lands at barsX + 18, always 20 pixels
        // below sidebarTankY. Both fields are read from the current screen by reflection, so this
        // works only while the backpack screen is open.
        int barsX = TestHost.intField(screen, "sidebarScreenX") - 36 - 8;
        TestHost.clickAt(barsX + bar * 13 + 5, TestHost.intField(screen, "sidebarTankY") + 20, button);
    }

    private static BackpackTank tank(class_1799 bag) {
        // BackpackTank.EMPTY is passed alongside TANK_COMPONENT so that a bag whose emptied tank
        // has dropped its component can still be read and asserted on.
        return bag.method_58695(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY);
    }

    private static class_1799 cursor(class_3222 player) {
        return player.field_7512.method_34255();
    }

    @Test
    void bucketsFillAndDrainThroughTheBars() {
        class_3222 player = holdingTankBackpack(UpgradeType.TANK_UPGRADE, stack(class_1802.field_8705), stack(class_1802.field_8187));
        class_1661 inv = player.method_31548();
        TestHost.clickInGame(3);

        TestHost.clickSlot(MAIN, 1, false);                 // water bucket onto the cursor
        // A left-click on W pours the cursor's water bucket into the tank: the tank holds exactly
        // B of water and nothing else, and the cursor keeps the empty bucket.
        clickBar(W, 1);
        assertEquals(new BackpackTank(B, 0, 0), tank(inv.method_5438(0)));
        assertEquals(class_1802.field_8550, cursor(player).method_7909());
        assertEquals(B, tank(TestHost.client().field_1724.method_31548().method_5438(0)).waterDroplets(), "the client copy follows");
        // A right-click on W fills the cursor's empty bucket back up and empties the tank. The
        // clickSlot that follows puts the water bucket back into slot 9, freeing the cursor for
        // the lava.
        clickBar(W, 3);
        assertTrue(tank(inv.method_5438(0)).isEmpty());
        assertEquals(class_1802.field_8705, cursor(player).method_7909());
        TestHost.clickSlot(MAIN, 1, false);

        TestHost.clickSlot(MAIN + 1, 1, false);             // lava in through L
        // The lava goes in through L and leaves an empty bucket on the cursor, which the W
        // right-click below must not fill.
        clickBar(L, 1);
        clickBar(W, 3);                                     // W holds no water: nothing moves
        assertEquals(class_1802.field_8550, cursor(player).method_7909());
    }

    @Test
    void bucketRules() {
        class_3222 player = holdingTankBackpack(UpgradeType.TANK_UPGRADE, stack(class_1802.field_8705));
        class_1661 inv = player.method_31548();
        class_1799 bag = inv.method_5438(0);
        // The amount is written straight onto the bag before the screen opens, so the screen
        // starts from it rather than from an empty tank.
        bag.method_57379(ArcaneBackpacks.TANK_COMPONENT, new BackpackTank(4 * B - 1, 0, 0));   // 4 buckets at tier 1, less than one free
        TestHost.clickInGame(3);

        TestHost.clickSlot(MAIN, 1, false);
        // Only one droplet is free, so the whole bucket is refused and stays on the cursor. The
        // next clickSlot returns it to slot 9, leaving the cursor empty.
        clickBar(W, 1);
        assertEquals(4 * B - 1, tank(bag).waterDroplets(), "a full tank refuses another bucket");
        assertEquals(class_1802.field_8705, cursor(player).method_7909());
        TestHost.clickSlot(MAIN, 1, false);

        // With an empty cursor and no empty bucket in the inventory, the right-click has nowhere
        // to put water, so the tank keeps 4 * B - 1.
        clickBar(W, 3);
        assertEquals(4 * B - 1, tank(bag).waterDroplets(), "no empty bucket anywhere: nothing drains");
        assertTrue(cursor(player).method_7960());

        inv.method_5447(20, stack(class_1802.field_8550));
        // With an empty bucket in inventory slot 20, one bucket drains into it, leaving 4 * B - 1
        // - B = 3 * B - 1 droplets.
        clickBar(W, 3);
        assertEquals(3 * B - 1, tank(bag).waterDroplets());
        assertEquals(class_1802.field_8705, inv.method_5438(20).method_7909(), "the inventory's empty bucket is filled");

        // With nothing on the cursor the off hand is used.
        inv.method_5447(40, stack(class_1802.field_8187));
        // The lava bucket sits in inventory slot 40, which the assert reads back as the off hand.
        // L takes its lava and leaves an empty bucket there.
        clickBar(L, 1);
        assertEquals(B, tank(bag).lavaDroplets());
        assertEquals(class_1802.field_8550, player.method_6079().method_7909());
    }

    @Test
    void experienceDepositWithdrawAndTypedAmount() {
        class_3222 player = holdingTankBackpack(UpgradeType.TANK_UPGRADE_2);
        // The config is changed after the bag is set up but before any click, and the expected
        // 1000-point capacity comes from this value. The player's 1500 points exceed that
        // capacity.
        ArcaneBackpacksConfig.get().basicTankBuckets = 2;   // 2 buckets x 250 x tier 2 = 1000 points
        class_1799 bag = player.method_31548().method_5438(0);
        player.method_7255(1500);
        TestHost.clickInGame(3);

        // A left-click on X deposits only up to the capacity, 1000, leaving 1500 - 1000 = 500 on
        // the player. The right-click then withdraws all 1000, back to 1500.
        clickBar(X, 1);
        assertEquals(1000, tank(bag).xpPoints());
        assertEquals(500, player.field_7495);
        clickBar(X, 3);
        assertFalse(tank(bag).hasXp());
        assertEquals(1500, player.field_7495);

        // Depositing 300 leaves 1500 - 300 = 1200 on the player. Withdrawing 120 then gives 300 -
        // 120 = 180 in the tank and 1200 + 120 = 1320 on the player.
        typeInXpScreen("300", 3);                           // deposit
        assertEquals(300, tank(bag).xpPoints());
        assertEquals(1200, player.field_7495);
        assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);
        typeInXpScreen("120", 4);                           // withdraw
        assertEquals(180, tank(bag).xpPoints());
        assertEquals(1320, player.field_7495);
        typeInXpScreen("abc", 4);
        assertEquals(180, tank(bag).xpPoints(), "a non-number moves nothing");
        assertEquals(1320, player.field_7495);
        assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);
    }

    /** Middle-clicks X, types into the XP dialog's field and clicks one of its buttons (3 deposit, 4 withdraw). */
    private static void typeInXpScreen(String text, int button) {
        // The middle button on X opens the dialog instead of moving XP. Ctrl+A selects the field's
        // old text so that the typed text replaces it, and the two ticks let the field take the
        // keys before the button is clicked.
        clickBar(X, 2);
        XpWithdrawScreen screen = assertInstanceOf(XpWithdrawScreen.class, TestHost.client().field_1755);
        TestHost.xdotool("key", "ctrl+a", "type", text);
        TestHost.ticks(2);
        TestHost.clickWidget(screen.method_25396().get(button));
    }

    @Test
    void capacityIsConfigTimesTier() {
        TestHost.newWorld();
        ArcaneBackpacksConfig.get().basicTankBuckets = 3;
        // Tier i must hold 3 buckets times multipliers[i]; for the third tier that is 3 * 81000 *
        // 4 = 972000 droplets.
        UpgradeType[] tiers = {UpgradeType.TANK_UPGRADE, UpgradeType.TANK_UPGRADE_2, UpgradeType.TANK_UPGRADE_3};
        int[] multipliers = {1, 2, 4};
        for (int i = 0; i < tiers.length; i++) {
            class_1799 bag = backpack();
            UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of(tiers[i])));
            TankFluidStorage storage = new TankFluidStorage(bag);
            storage.loadFromStack();
            // Offering Long.MAX_VALUE to an empty tank returns its full capacity. The transaction
            // is never committed, so closing it rolls the insert back, and each tier uses a new
            // bag anyway.
            try (Transaction tx = Transaction.openOuter()) {
                assertEquals(3 * B * multipliers[i], storage.insert(LAVA, Long.MAX_VALUE, tx), tiers[i].toString());
            }
        }
    }

    @Test
    void placedBackpackTankThroughBarsAndPipes() {
        class_3222 player = holdingTankBackpack(UpgradeType.TANK_UPGRADE, stack(class_1802.field_8705));
        class_2338 placed = TestHost.PLACED;
        TestHost.placeHeldItemAtOrigin();
        var world = player.method_73183();
        // The asserts read the stack held by the block entity, since the held bag left the
        // inventory when it was placed.
        class_1799 bag = ((BackpackBlockEntity) world.method_8321(placed)).backpackStack;
        // Aiming the in-game right-click at the placed block makes clickInGame(3) open that
        // block's backpack screen.
        TestHost.client().targetPos = placed;
        TestHost.clickInGame(3);
        BackpackContainerScreen screen = assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);

        // The bar click reaches the block's backpack, and the open screen gets the synced tank.
        TestHost.clickSlot(MAIN, 1, false);
        clickBar(W, 1);
        assertEquals(B, tank(bag).waterDroplets());
        assertEquals(class_1802.field_8550, cursor(player).method_7909());
        // The open screen's own bag must carry the same tank, or its bars would show stale
        // amounts.
        assertEquals(B, tank(screen.getBackpackForTank()).waterDroplets());

        // Pipes: committed inserts and extracts reach the block's backpack.
        Storage<FluidVariant> storage = FluidStorage.SIDED.find(world, placed, class_2350.field_11033);
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(B, storage.insert(WATER, B, tx));
            tx.commit();
        }
        // 2 * B is the bucket poured in through the bar plus the bucket from the committed pipe
        // insert.
        assertEquals(2 * B, tank(bag).waterDroplets());
        storage = FluidStorage.SIDED.find(world, placed, class_2350.field_11036);
        try (Transaction tx = Transaction.openOuter()) {
            // Lava extracts 0 from a tank holding only water. Asking for 5 * B of water yields
            // only the 2 * B held, so the committed transaction leaves the tank empty.
            assertEquals(0, storage.extract(LAVA, B, tx));
            assertEquals(2 * B, storage.extract(WATER, 5 * B, tx));
            tx.commit();
        }
        assertFalse(bag.method_57826(ArcaneBackpacks.TANK_COMPONENT), "an emptied tank drops its component");
        // The same storage, now empty, takes lava and later gives all of it back.
        try (Transaction tx = Transaction.openOuter()) {
            // The storage found before the tank emptied still works after the component is gone,
            // both for inserting and for extracting.
            assertEquals(B, storage.insert(LAVA, B, tx));
            tx.commit();
        }
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(B, storage.extract(LAVA, B, tx));
            tx.commit();
        }
        assertFalse(bag.method_57826(ArcaneBackpacks.TANK_COMPONENT), "the drained lava is gone");

        // Without a tank upgrade there is no storage.
        UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of()));
        // With no tank upgrade installed, the face lookup gives no storage at all.
        assertNull(FluidStorage.SIDED.find(world, placed, class_2350.field_11036));
    }
}
