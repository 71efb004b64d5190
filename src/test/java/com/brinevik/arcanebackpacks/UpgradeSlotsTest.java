package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.inventoryOf;
import static com.brinevik.arcanebackpacks.BackpackInventoryTest.item;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.screen.UpgradeScreen;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 9 to 11: the backpack screen's upgrade column, the upgrade screen and stack upgrades. */
class UpgradeSlotsTest {
    /**
     * Static, and set again by every openIronBackpack call.
     */
    private static int main, upgrades; // first player main-inventory slot and first upgrade slot of the open screen
    private class_3222 player;
    private class_1661 inv;

    @BeforeEach
    void world() {
        player = TestHost.newWorld();
        inv = player.method_31548();
    }

    static class_1799 upgrade(UpgradeType type) {
        return new class_1799(UpgradeRegistry.upgradeTypeToItem(type));
    }

    /** Opens an iron backpack (two upgrade slots) held in hotbar slot 0, with the given stacks from inventory slot 9 on. */
    private void openIronBackpack(class_1799... stacks) {
        class_1799 bag = new class_1799(BackpackType.IRON.getItem());
        // The bag needs an inventory index before it can be opened.
        bag.method_57379(BackpackItem.INVENTORY_ID, BackpackStorageManager.createInventoryIndex(BackpackType.IRON));
        inv.method_5447(0, bag);
        // Slot 0 is made the held slot, so the in-game right-click opens this bag.
        inv.field_7545 = 0;
        for (int i = 0; i < stacks.length; i++) inv.method_5447(9 + i, stacks[i]);
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);
        assertEquals(2, handler.upgradeSlotCount);
        // The player's main inventory comes right after the bag's own slots, so its first screen
        // slot equals the bag's slot count.
        main = handler.type.getSlots();
        upgrades = handler.upgradeSlotStart;
    }

    private List<UpgradeType> installed() {
        return UpgradeRegistry.getUpgrades(player.method_31548().method_5438(0)).upgrades();
    }

    @Test
    void upgradeColumnRewritesUpgradesAndCarriesTheTank() {
        openIronBackpack(upgrade(UpgradeType.TANK_UPGRADE), upgrade(UpgradeType.TANK_UPGRADE_2));
        TestHost.clickSlot(main, 1, false);
        TestHost.clickSlot(upgrades, 1, false);
        assertEquals(List.of(UpgradeType.TANK_UPGRADE), installed());
        assertTrue(inv.method_5438(9).method_7960());
        // Read from the client's container, so the installed upgrade also shows on the client.
        assertEquals(UpgradeRegistry.TANK_UPGRADE, TestHost.client().field_1724.field_7512.method_7611(upgrades).method_7677().method_7909());

        // A second tank tier is refused: it stays on the cursor and goes back where it came from.
        TestHost.clickSlot(main + 1, 1, false);
        TestHost.clickSlot(upgrades + 1, 1, false);
        assertEquals(List.of(UpgradeType.TANK_UPGRADE), installed());
        assertEquals(UpgradeRegistry.TANK_UPGRADE_2, player.field_7512.method_34255().method_7909());
        TestHost.clickSlot(main + 1, 1, false);

        // Shift-clicking the tank upgrade out (to the last hotbar slot) takes the tank contents with the item ...
        BackpackTank tank = new BackpackTank(81000, 0, 30);
        inv.method_5438(0).method_57379(ArcaneBackpacks.TANK_COMPONENT, tank);
        // Shift-click sends the upgrade to the last hotbar slot, inventory slot 8.
        TestHost.clickSlot(upgrades, 1, true);
        assertEquals(List.of(), installed());
        assertFalse(inv.method_5438(0).method_57826(ArcaneBackpacks.TANK_COMPONENT));
        assertEquals(tank, inv.method_5438(8).method_58694(ArcaneBackpacks.TANK_COMPONENT));

        // ... and putting it back (into the other slot) gives them back to the backpack.
        TestHost.clickSlot(main + 35, 1, false);
        TestHost.clickSlot(upgrades + 1, 1, false);
        assertEquals(List.of(UpgradeType.TANK_UPGRADE), installed());
        assertEquals(tank, inv.method_5438(0).method_58694(ArcaneBackpacks.TANK_COMPONENT));
        // The tank goes back into the backpack's component, and the installed item keeps no copy.
        assertFalse(player.field_7512.method_7611(upgrades + 1).method_7677().method_57826(ArcaneBackpacks.TANK_COMPONENT));
    }

    @Test
    void upgradeScreenInstallsAndRemoves() {
        inv.method_5447(0, BackpackInventoryTest.backpackWithInventory());
        inv.method_5447(9, upgrade(UpgradeType.VOID_UPGRADE));
        inv.method_5447(10, upgrade(UpgradeType.VOID_UPGRADE_ADVANCED));
        TestHost.ticks(2);
        // Rows are indices into the upgrade screen's children, the buttons that clickRow presses.
        int voidRow = 8, advancedVoidRow = 9, magnetRow = 7;

        clickRow(magnetRow);                                // no magnet item: nothing is installed
        assertEquals(List.of(), installed());
        assertTrue(TestHost.client().lastFrame.texts.contains("Upgrades"), "the screen's title is drawn");

        clickRow(voidRow);
        assertEquals(List.of(UpgradeType.VOID_UPGRADE), installed());
        assertTrue(inv.method_5438(9).method_7960(), "the upgrade item is used up");

        // Basic and advanced void exclude each other: nothing changes, the item is kept.
        clickRow(advancedVoidRow);
        assertEquals(List.of(UpgradeType.VOID_UPGRADE), installed());
        assertEquals(UpgradeRegistry.VOID_UPGRADE_ADVANCED, inv.method_5438(10).method_7909());

        clickRow(voidRow);
        assertEquals(List.of(), installed());
        // Slot 0 holds the bag, so slot 1 is the first free one.
        assertEquals(UpgradeRegistry.VOID_UPGRADE, inv.method_5438(1).method_7909(), "the item comes back to the first free slot");

        // Opened for the off hand, the screen changes the off-hand bag.
        inv.method_5447(40, inv.method_5438(0));
        inv.method_5447(0, BackpackInventoryTest.backpackWithInventory());
        TestHost.ticks(2);
        clickRow(voidRow, class_1268.field_5810);
        assertEquals(List.of(UpgradeType.VOID_UPGRADE), UpgradeRegistry.getUpgrades(inv.method_5438(40)).upgrades());
        assertEquals(List.of(), installed());
    }

    private static void clickRow(int row) {
        clickRow(row, class_1268.field_5808);
    }

    /** Opens the upgrade screen for a hand and clicks the button of a row. */
    private static void clickRow(int row, class_1268 hand) {
        ArcaneBackpacksClient.openUpgradeScreen(hand);
        UpgradeScreen screen = assertInstanceOf(UpgradeScreen.class, TestHost.client().field_1755);
        TestHost.clickWidget(screen.method_25396().get(row));
    }

    @Test
    void stackUpgradesRaiseBagSlotLimits() {
        class_1799[] stacks = new class_1799[12];
        stacks[0] = upgrade(UpgradeType.STACK_STARTER);
        stacks[1] = upgrade(UpgradeType.STACK_STARTER);
        for (int i = 2; i < 7; i++) stacks[i] = new class_1799(item("diamond"), 64);
        stacks[7] = upgrade(UpgradeType.STACK_OMEGA);
        stacks[8] = new class_1799(item("water_bucket"));
        stacks[9] = new class_1799(item("water_bucket"));
        stacks[10] = new class_1799(item("bucket"), 16);
        stacks[11] = new class_1799(item("bucket"), 16);
        openIronBackpack(stacks);
        BackpackInventory bag = inventoryOf(inv.method_5438(0));

        // Stack tiers may repeat and compound, fractions kept: two starters (1.5 x 1.5) let a slot hold 144.
        TestHost.clickSlot(main, 1, true);
        TestHost.clickSlot(main + 1, 1, true);
        assertEquals(List.of(UpgradeType.STACK_STARTER, UpgradeType.STACK_STARTER), installed());
        TestHost.clickSlot(main + 2, 1, false);
        // Two left-click moves put 64 + 64 diamonds in bag slot 0. The three shift-clicks below
        // add 192 more.
        TestHost.clickSlot(0, 1, false);
        TestHost.clickSlot(main + 3, 1, false);
        TestHost.clickSlot(0, 1, false);
        for (int i = 4; i < 7; i++) TestHost.clickSlot(main + i, 1, true);
        // 320 diamonds against a 144 limit: 144 in slot 0, 144 in slot 1, and 32 left over.
        assertEquals(144, bag.method_5438(0).method_7947());
        assertEquals(144, bag.method_5438(1).method_7947());
        assertEquals(144, TestHost.client().field_1724.field_7512.method_7611(0).method_7677().method_7947());
        // Items of a smaller vanilla stack are multiplied alike (16 x 2.25 = 36): two stacks of 16 share a slot.
        TestHost.clickSlot(main + 10, 1, true);
        TestHost.clickSlot(main + 11, 1, true);
        // 16 + 16 = 32 fits under the 36 limit, so both stacks share bag slot 3.
        assertEquals(32, bag.method_5438(3).method_7947());

        // Omega lifts the limit.
        TestHost.clickSlot(upgrades, 1, false);
        TestHost.clickSlot(main, 1, false);
        TestHost.clickSlot(main + 7, 1, false);
        TestHost.clickSlot(upgrades, 1, false);
        assertTrue(installed().contains(UpgradeType.STACK_OMEGA));
        TestHost.clickSlot(1, 1, false);
        // Moving slot 1's 144 onto slot 0 gives 288, which is over the old limit of 144.
        TestHost.clickSlot(0, 1, false);
        assertEquals(288, bag.method_5438(0).method_7947());

        // Unstackable items stay at one per slot.
        TestHost.clickSlot(main + 8, 1, false);
        TestHost.clickSlot(1, 1, false);
        TestHost.clickSlot(main + 9, 1, false);
        TestHost.clickSlot(1, 1, false);
        // Only one water bucket fits in slot 1, so the second stays on the cursor.
        assertEquals(1, bag.method_5438(1).method_7947());
        assertEquals(item("water_bucket"), player.field_7512.method_34255().method_7909());
    }
}
