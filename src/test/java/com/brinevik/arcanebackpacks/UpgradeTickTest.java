/*
 * Checks the refill, magnet and void upgrades inside a running game. Most tests start from
 * carrying, put item entities at set distances east of the player with ground, advance server
 * ticks, and then read what was taken, voided or left through the BackpackInventory view that
 * bagOf returns. Filter and void settings are put on the bag stack under BackpackItem keys between
 * ticks. Keys reach the client through xdotool and screen clicks through TestHost.clickAt, so the
 * magnet toggle and the void filter screen are driven by real input. The magnet test also changes
 * allowBagInBag in the shared ArcaneBackpacksConfig.
 */
package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.screen.VoidFilterScreen;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 12 to 14: refill, magnet and void upgrades, run each server tick and on pickup. */
class UpgradeTickTest {
    /**
     * Inventory slot that carrying puts the backpack in. It is apart from slot 0, the slot that
     * throwHeldDiamond empties and the refill fills, so throwing never moves the bag itself.
     */
    private static final int BAG = 9;

    /** A new world with the player at 0,0,0 carrying a backpack (inventory slot 9) with these upgrades. */
    private static class_3222 carrying(UpgradeType... upgrades) {
        class_3222 player = TestHost.newWorld();
        class_1799 bag = backpackWithInventory();
        UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of(upgrades)));
        player.method_31548().method_5447(BAG, bag);
        // One tick puts the bag and its upgrades in place before a test sets up items or presses
        // keys.
        TestHost.ticks(1);
        return player;
    }

    /**
     * Tests keep the returned view across ticks and read the upgrades' later changes to the bag
     * stack through it.
     */
    private static BackpackInventory bagOf(class_3222 player) {
        return inventoryOf(player.method_31548().method_5438(BAG));
    }

    /** An item entity on the ground x blocks east of the player, with no pickup delay. */
    private static class_1542 ground(class_3222 player, double x, String id, int count) {
        class_1542 entity = new class_1542(player.method_73183(), x, 0, 0, new class_1799(item(id), count));
        player.method_73183().method_8649(entity);
        return entity;
    }

    /** Puts one diamond in the selected hotbar slot 0 and throws it with the drop key. */
    private static void throwHeldDiamond(class_3222 player) {
        player.method_31548().method_5447(0, new class_1799(item("diamond")));
        player.method_31548().field_7545 = 0;
        // The drop key goes to the client through xdotool, so the ticks on both sides of it let
        // the client handle the key and the server handle the drop.
        TestHost.ticks(2);
        TestHost.xdotool("key", "q");
        TestHost.ticks(3);
    }

    @Test
    void aUsedUpHotbarStackIsRefilledFromTheBag() {
        class_3222 player = carrying(UpgradeType.REFILL_UPGRADE);
        // Puts 100 diamonds in bag slot 2, more than one vanilla stack of 64, so the refill can
        // take only part of them: 100 - 64 leaves the 36 checked below.
        bagOf(player).setStackInSlot(2, new class_1799(item("diamond"), 100));
        throwHeldDiamond(player);
        // At most one vanilla stack comes out of the bag.
        assertEquals(64, player.method_31548().method_5438(0).method_7947());
        assertEquals(36, bagOf(player).method_5438(2).method_7947());
    }

    @Test
    void magnetPullsItemsWithinSixBlocksUntilToggledOff() {
        class_3222 player = carrying(UpgradeType.MAGNET_UPGRADE, UpgradeType.FILTER_UPGRADE);
        class_1799 bagStack = player.method_31548().method_5438(BAG);
        BackpackInventory bag = bagOf(player);
        throwHeldDiamond(player);                           // a thrown item is not pulled back in
        assertTrue(bag.method_5438(0).method_7960());
        // Allows only sticks, set in filter slot 0. After the next tick the diamond at 6 blocks is
        // refused by the filter and the stick at 7 is out of reach, so both stay where they are.
        bagStack.method_57379(BackpackItem.FILTER_SETTINGS, FilterSettings.EMPTY_BASIC.withFilter(0, new class_1799(item("stick"))));
        class_1542 near = ground(player, 6, "diamond", 5), far = ground(player, 7, "stick", 5);
        TestHost.ticks(1);
        assertFalse(near.method_31481(), "the filter lets only sticks through");
        // With the filter removed the magnet takes anything again. On the next tick it takes the
        // diamond at exactly 6 blocks, which shows that the reach includes 6, while the stick at 7
        // keeps all 5.
        bagStack.method_57381(BackpackItem.FILTER_SETTINGS);
        // A backpack the bag refuses (no bag in bag) stays on the ground.
        ArcaneBackpacksConfig.get().allowBagInBag = false;
        // The backpack lies 3 blocks away, well inside reach, so if it stays on the ground it was
        // refused by the bag and not left because of distance.
        class_1542 refused = new class_1542(player.method_73183(), 3, 0, 0, backpack());
        player.method_73183().method_8649(refused);
        TestHost.ticks(1);
        assertTrue(near.method_31481());
        assertFalse(refused.method_31481());
        assertEquals(5, bag.method_5438(0).method_7947());
        assertFalse(far.method_31481());
        assertEquals(5, far.method_6983().method_7947());

        // A full bag takes what fits and leaves the rest; a named stack does not merge into plain ones.
        for (int i = 1; i < 27; i++) bag.setStackInSlot(i, new class_1799(item("stick"), 64));
        // Slots 1 to 26 now hold full stick stacks and slot 0 holds 60 diamonds, so only 4 more
        // diamonds fit anywhere in the bag.
        bag.method_5438(0).method_7939(60);
        class_1542 named = ground(player, 3, "diamond", 10), plain = ground(player, 3, "diamond", 10);
        named.method_6983().method_57379(class_9334.field_49631, class_2561.method_43470("Gem"));
        // Worked: the plain stack gives 4 to slot 0 (60 + 4 = 64) and keeps 6. The named stack
        // cannot join the plain diamonds and finds no empty slot, so it keeps all 10.
        TestHost.ticks(1);
        assertEquals(10, named.method_6983().method_7947());
        assertEquals(6, plain.method_6983().method_7947());
        assertEquals(64, bag.method_5438(0).method_7947());
        // Slot 0 carries no name, so nothing from the named stack merged into it.
        assertNull(bag.method_5438(0).method_58694(class_9334.field_49631));

        // The finally block unbinds the key even when the key press throws, so the M binding does
        // not carry over into later tests.
        try {
            ArcaneBackpacksClient.MAGNET_TOGGLE_KEY.bind(GLFW.GLFW_KEY_M);
            TestHost.xdotool("key", "m");
            TestHost.ticks(3);
        } finally {
            ArcaneBackpacksClient.MAGNET_TOGGLE_KEY.bind(GLFW.GLFW_KEY_UNKNOWN);
        }
        assertEquals("Magnet Upgrade: OFF", player.getActionBarMessage().getString());
        // Clearing slot 1 gives the stick room in the bag. If the stick stays, that is because the
        // magnet is off and not because the bag is full.
        bag.setStackInSlot(1, class_1799.field_8037);
        class_1542 stick = ground(player, 3, "stick", 1);
        TestHost.ticks(1);
        assertFalse(stick.method_31481());

        // Stopping the server forgets the toggle.
        player = TestHost.restart();
        stick = ground(player, 3, "stick", 1);
        TestHost.ticks(1);
        assertTrue(stick.method_31481());
        // The stick lands in slot 1, cleared before the restart, because slot 0 holds diamonds and
        // the other slots still hold full stick stacks.
        assertEquals(1, bagOf(player).method_5438(1).method_7947());
    }

    @Test
    void overflowModeVoidsOnlyWhatDoesNotFit() {
        class_3222 player = carrying(UpgradeType.VOID_UPGRADE);
        BackpackInventory bag = bagOf(player);
        for (int i = 1; i < 27; i++) bag.setStackInSlot(i, new class_1799(item("diamond"), 64));
        // Every other slot is full of diamonds, so sticks can go only into slot 0, where 4 more
        // fit (60 + 4 = 64). The ground diamonds fit nowhere.
        bag.setStackInSlot(0, new class_1799(item("stick"), 60));
        class_1542 diamond = ground(player, 3, "diamond", 5), stick = ground(player, 3, "stick", 10);
        // No magnet is fitted here, so the void takes the diamond that does not fit at all. The
        // stick, which partly fits, is left on the ground.
        TestHost.ticks(1);
        assertTrue(diamond.method_31481());
        assertFalse(stick.method_31481());
        // Picked up, what fits goes into the bag and the rest is voided, none into the player's inventory.
        stick.method_5814(0, 0, 0);
        TestHost.ticks(1);
        assertTrue(stick.method_31481());
        // Worked: 4 of the 10 sticks fill slot 0 to 64 and the other 6 are voided, which leaves
        // hotbar slot 0 empty.
        assertEquals(64, bag.method_5438(0).method_7947());
        assertTrue(player.method_31548().method_5438(0).method_7960());
    }

    @Test
    void withoutOverflowMatchingItemsAreVoidedAndClearedFromTheBag() {
        class_3222 player = carrying(UpgradeType.VOID_UPGRADE);
        // Voids only diamonds, the item in filter slot 0, and turns overflow mode off, so a
        // matching item is voided even though the bag has room for it.
        player.method_31548().method_5438(BAG).method_57379(BackpackItem.VOID_SETTINGS,
                VoidSettings.EMPTY_BASIC.withFilter(0, new class_1799(item("diamond"))).withVoidOnOverflow(false));
        BackpackInventory bag = bagOf(player);
        bag.setStackInSlot(0, new class_1799(item("diamond"), 20));
        bag.setStackInSlot(1, new class_1799(item("stick"), 20));
        // Distances 3 and 5 lie on either side of the 4-block void reach that the assertions
        // check.
        class_1542 diamond = ground(player, 3, "diamond", 5), stick = ground(player, 3, "stick", 5),
                far = ground(player, 5, "diamond", 5);
        TestHost.ticks(1);
        assertTrue(diamond.method_31481());
        assertFalse(stick.method_31481());
        assertFalse(far.method_31481(), "beyond 4 blocks");
        assertTrue(bag.method_5438(0).method_7960());
        assertEquals(20, bag.method_5438(1).method_7947());
    }

    @Test
    void anItemThePlayerThrewIsNotVoided() {
        class_3222 player = carrying(UpgradeType.VOID_UPGRADE);
        // With no filter and overflow off the void takes every item, so the thrown diamond
        // surviving shows that thrown items are exempt.
        player.method_31548().method_5438(BAG).method_57379(BackpackItem.VOID_SETTINGS, VoidSettings.EMPTY_BASIC.withVoidOnOverflow(false));
        throwHeldDiamond(player);
        // Out of reach but within the void's 4 blocks until the pickup delay is long over, then back.
        player.method_5814(2, 0, 0);
        TestHost.ticks(45);
        // Counts item entities in the player's box grown by 4 on each side, and expects only the
        // thrown diamond after 45 ticks at 2 blocks away.
        assertEquals(1, player.method_73183().method_8390(class_1542.class, player.method_5829().method_1014(4), e -> true).size());
        player.method_5814(0, 0, 0);
        TestHost.ticks(1);
        // Back at the origin the player picks the diamond up into the empty hotbar slot 0, and the
        // void does not take it.
        assertEquals(item("diamond"), player.method_31548().method_5438(0).method_7909());
    }

    @Test
    void voidFilterScreenEditsReachTheServer() {
        class_3222 player = holdingBackpack(true);
        class_1799 bag = player.method_31548().method_5438(0);
        UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of(UpgradeType.VOID_UPGRADE)));
        player.method_31548().method_5447(9, new class_1799(item("stick"), 3));
        // After this click the bag's screen is open. It is kept as parent so the test can check
        // that Escape returns to this same screen.
        TestHost.clickInGame(3);
        class_437 parent = TestHost.client().field_1755;
        assertTrue(TestHost.client().lastFrame.texts.contains(" \u2726"), "the star after the title of an upgraded bag");
        // The void button sits left of the bag's background.
        TestHost.clickAt(TestHost.intField(parent, "field_2776") - 17, TestHost.intField(parent, "field_2800") - 14, 1);
        VoidFilterScreen screen = assertInstanceOf(VoidFilterScreen.class, TestHost.client().field_1755);
        assertTrue(TestHost.client().lastFrame.texts.containsAll(List.of("Void Filter", "Voiding ALL items (no filter set)")));
        // Takes the void screen's first child as the overflow toggle. Clicking 5 pixels inside its
        // corner turns overflow off, as checked below.
        class_339 overflow = screen.method_25396().get(0);
        TestHost.clickAt(overflow.method_46426() + 5, overflow.method_46427() + 5, 1);
        // The stick in inventory slot 9, first of the screen's main rows, goes into the first filter slot.
        TestHost.clickAt(TestHost.intField(screen, "invOriginX") + 8, TestHost.intField(screen, "invOriginMainY") + 8, 1);
        // Reads the settings from the bag stack captured before the clicks, so the check relies on
        // the edits landing on that same server-side stack.
        VoidSettings saved = bag.method_58694(BackpackItem.VOID_SETTINGS);
        assertFalse(saved.voidOnOverflow());
        assertEquals(item("stick"), saved.filterSlots().get(0).method_7909());
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);
        assertSame(parent, TestHost.client().field_1755);
    }
}
