/*
 * Tests renaming a backpack, choosing its icon and quick transfer, using real input sent through
 * TestHost. Clicks land on screen positions read from the screens' fields, keys are typed with
 * xdotool, and ticks let the packets reach the server and the results come back. The rename and
 * icon tests open the backpack screen and click its title to reach BackpackCustomizationScreen.
 * They then check the name or icon stored either on the held stack or on a placed block entity,
 * which refuses a rename sent from 9 blocks away. The transfer tests check which inventory stacks
 * move into a bag, that other backpacks and filtered items stay where they are, and that the
 * preview list is refreshed on both server and client.
 */
package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.screen.customization.BackpackCustomizationScreen;
import com.brinevik.arcanebackpacks.screen.customization.IconSelectionScreen;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings.FilterMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_339;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 8 (rename and icon from the backpack screen's title) and job 17 (quick transfer by key and by shift-click). */
class RenameAndTransferTest {
    /** Clicks the title of the open backpack screen, which opens the customization screen. */
    private static BackpackCustomizationScreen clickTitle() {
        var screen = TestHost.client().field_1755;
        // The +3/+4 offset lands just inside the title's top-left corner, whose position the
        // screen keeps in titleScreenX/titleScreenY.
        TestHost.clickAt(TestHost.intField(screen, "titleScreenX") + 3, TestHost.intField(screen, "titleScreenY") + 4, 1);
        return assertInstanceOf(BackpackCustomizationScreen.class, TestHost.client().field_1755);
    }

    /** Selects the name field's text, deletes it and types the new name. */
    private static void typeName(String name) {
        // Ctrl+A then BackSpace clears whatever the field holds, so the new name replaces the old
        // one instead of being appended to it.
        TestHost.xdotool("key", "ctrl+a", "BackSpace");
        // Nothing is typed for an empty name, which leaves the field cleared.
        if (!name.isEmpty()) TestHost.xdotool("type", name);
    }

    private static void pressEnter() {
        TestHost.xdotool("key", "Return");
        // Three ticks give the server time to apply the name, and the screen time to close, before
        // the assertions run.
        TestHost.ticks(3);
    }

    /** The name's text segments, each with its colour and italic flag. */
    private static List<String> segments(class_2561 name) {
        List<String> out = new ArrayList<>();
        // Each non-empty segment is recorded with its colour name (or null when it has none) and
        // its italic flag. Returning Optional.empty lets the visit go on through every segment.
        name.method_27658((style, text) -> {
            // Each entry has the form text/colour/italic, e.g. "Red Bag/red/false".
            if (!text.isEmpty()) out.add(text + "/" + (style.method_10973() == null ? null : style.method_10973().method_27721())
                    + "/" + style.method_10966());
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }

    @Test
    void renameWithDoneThenClearWithAnEmptyName() {
        class_3222 player = holdingBackpack(false);
        TestHost.clickInGame(3);
        BackpackCustomizationScreen screen = clickTitle();
        // The typed &c prefix must come out as red colouring on plain "Red Bag" text that is not
        // italic.
        typeName("&cRed Bag");
        TestHost.clickWidget((class_339) screen.method_25396().get(1));   // Done
        TestHost.ticks(2);
        class_2561 name = player.method_31548().method_5438(0).method_58694(class_9334.field_49631);
        assertEquals(List.of("Red Bag/red/false"), segments(name));
        assertNull(TestHost.client().field_1755);
        assertSame(player.field_7498, player.field_7512, "Done closes the backpack on the server too");

        TestHost.clickInGame(3);
        clickTitle();
        // An empty name sent with Enter removes the name component rather than storing an empty
        // one.
        typeName("");
        pressEnter();
        assertNull(player.method_31548().method_5438(0).method_58694(class_9334.field_49631));
        assertNull(TestHost.client().field_1755);
    }

    @Test
    void placedBackpackRenamesWithinEightBlocksOnly() {
        class_3222 player = holdingBackpack(false);
        class_2338 placed = TestHost.PLACED;
        TestHost.placeHeldItemAtOrigin();
        BackpackBlockEntity be = assertInstanceOf(BackpackBlockEntity.class, player.method_73183().method_8321(placed));
        // targetPos aims the client at the placed block, so the right click opens that backpack's
        // screen.
        TestHost.client().targetPos = placed;
        TestHost.clickInGame(3);
        clickTitle();
        typeName("Near");
        pressEnter();
        // The name is stored on the block entity's backpack stack.
        assertEquals("Near", be.backpackStack.method_58694(class_9334.field_49631).getString());

        TestHost.clickInGame(3);
        clickTitle();
        typeName("Far");
        // The player is moved before Enter sends the name. The server therefore gets the request
        // from 9 blocks away and keeps "Near".
        player.method_5814(9, 0, 0);                        // the name is sent from 9 blocks away
        pressEnter();
        assertEquals("Near", be.backpackStack.method_58694(class_9334.field_49631).getString());
    }

    @Test
    void iconBoxPicksAnIconAndRightClickClearsIt() {
        class_3222 player = holdingBackpack(false);
        player.method_31548().method_5447(9, new class_1799(item("diamond"), 5));
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        BackpackCustomizationScreen screen = clickTitle();
        // The +9 offset is the centre of the 18x18 icon box drawn at iconX/iconY.
        int x = TestHost.intField(screen, "iconX") + 9, y = TestHost.intField(screen, "iconY") + 9;
        // This click is at iconX + 18, one pixel past the box's last column, so it must not open
        // the icon selection screen.
        TestHost.clickAt(x + 9, y, 1);                      // just right of the drawn 18x18 box
        assertSame(screen, TestHost.client().field_1755);
        TestHost.clickAt(x, y, 1);
        IconSelectionScreen icons = assertInstanceOf(IconSelectionScreen.class, TestHost.client().field_1755);
        // Inventory slot 9 is the first of the main grid, at (7, 68) in the panel.
        TestHost.clickAt(TestHost.intField(icons, "panelX") + 16, TestHost.intField(icons, "panelY") + 77, 1);
        // Picking an icon returns to the same customization screen object.
        assertSame(screen, TestHost.client().field_1755);
        class_1799 icon = BackpackItem.getIcon(player.method_31548().method_5438(0));
        assertEquals(item("diamond"), icon.method_7909());
        // Only one item is stored as the icon, even though the picked stack holds 5.
        assertEquals(1, icon.method_7947());

        // Button 3, a right click on the box, clears the icon.
        TestHost.clickAt(x, y, 3);
        assertTrue(BackpackItem.getIcon(player.method_31548().method_5438(0)).method_7960());
    }

    @Test
    void iconBoxOfAPlacedBackpackSetsThatBackpacksIcon() {
        class_3222 player = holdingBackpack(false);
        TestHost.placeHeldItemAtOrigin();
        BackpackBlockEntity be = assertInstanceOf(BackpackBlockEntity.class, player.method_73183().method_8321(TestHost.PLACED));
        // Slot 40 puts a second bag in the off hand. It must not receive the icon meant for the
        // placed backpack.
        player.method_31548().method_5447(40, backpack());          // another bag in the off hand
        player.method_31548().method_5447(9, new class_1799(item("diamond"), 5));
        TestHost.client().targetPos = TestHost.PLACED;
        TestHost.clickInGame(3);
        BackpackCustomizationScreen screen = clickTitle();
        TestHost.clickAt(TestHost.intField(screen, "iconX") + 9, TestHost.intField(screen, "iconY") + 9, 1);
        IconSelectionScreen icons = assertInstanceOf(IconSelectionScreen.class, TestHost.client().field_1755);
        TestHost.clickAt(TestHost.intField(icons, "panelX") + 16, TestHost.intField(icons, "panelY") + 77, 1);
        assertEquals(item("diamond"), BackpackItem.getIcon(be.backpackStack).method_7909());
        assertTrue(BackpackItem.getIcon(player.method_31548().method_5438(40)).method_7960());
    }

    @Test
    void quickTransferKeySkipsBackpacksAndFilteredItems() {
        class_3222 player = holdingBackpack(true);
        class_1661 inv = player.method_31548();
        class_1799 bag = inv.method_5438(0);
        // This basic filter is in blacklist mode with a stick in slot 0, so this bag refuses
        // sticks.
        bag.method_57379(BackpackItem.FILTER_SETTINGS, FilterSettings.EMPTY_BASIC
                .withFilter(0, new class_1799(item("stick"))).withMode(FilterMode.BLACKLIST));
        class_1799 other = backpackWithInventory();
        inv.method_5447(9, new class_1799(item("diamond"), 20));
        inv.method_5447(10, new class_1799(item("stick"), 5));
        inv.method_5447(11, other);
        inv.method_5447(12, new class_1799(item("diamond"), 30));
        // K is bound only for this test and unbound in the finally block, so a failure leaves no
        // binding behind for later tests.
        ArcaneBackpacksClient.QUICK_TRANSFER_KEY.bind(GLFW.GLFW_KEY_K);
        try {
            TestHost.ticks(2);
            TestHost.xdotool("key", "k");
            // The key press has to travel to the server and the refreshed stack has to come back,
            // so the client ticks a few times.
            TestHost.ticks(3);
        } finally {
            ArcaneBackpacksClient.QUICK_TRANSFER_KEY.bind(GLFW.GLFW_KEY_UNKNOWN);
        }
        BackpackInventory contents = inventoryOf(bag);
        // The 20 and 30 diamonds merge into bag slot 0 as 50, leaving slot 1 empty.
        assertEquals(50, contents.method_5438(0).method_7947());
        assertTrue(contents.method_5438(1).method_7960());
        assertTrue(inv.method_5438(9).method_7960());
        assertTrue(inv.method_5438(12).method_7960());
        // The 5 blacklisted sticks stay in inventory slot 10.
        assertEquals(5, inv.method_5438(10).method_7947());
        // The other backpack is not touched, and the very same stack object remains in slot 11.
        assertSame(other, inv.method_5438(11));
        assertEquals(50, bag.method_58694(BackpackItem.PREVIEW_ITEMS).get(0).method_7947());
        assertEquals(1, bag.method_58694(BackpackItem.PREVIEW_ITEMS).size(), "empty slots are left out");
        // The refreshed preview reaches the client's copy of the stack.
        class_1799 clientBag = TestHost.client().field_1724.method_31548().method_5438(0);
        // The client player's copy of the stack is checked separately from the server's.
        assertEquals(50, clientBag.method_58694(BackpackItem.PREVIEW_ITEMS).get(0).method_7947());
    }

    @Test
    void shiftClickOnABackpackInTheBackpackScreenFillsThatBackpack() {
        class_3222 player = holdingBackpack(true);
        class_1661 inv = player.method_31548();
        class_1799 open = inv.method_5438(0), target = backpackWithInventory();
        // The target's inventory id is kept so the bag can be identified after it has been moved
        // into the open one.
        int targetId = target.method_58694(BackpackItem.INVENTORY_ID);
        inv.method_5447(9, target);
        inv.method_5447(10, new class_1799(item("diamond"), 20));
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        // Shift-clicking a backpack fills that backpack with the player's items, where a
        // shift-click on any other stack would only move the stack itself.
        TestHost.clickSlot(27, 1, true);                    // the target bag, first main inventory slot
        assertEquals(20, inventoryOf(target).method_5438(0).method_7947());
        assertTrue(inv.method_5438(10).method_7960());
        assertSame(open, inv.method_5438(0), "the open backpack is not moved into the target");
        // The shift-click itself still moves the target bag into the open one, preview and all.
        class_1799 moved = inventoryOf(open).method_5438(0);
        assertEquals(targetId, moved.method_58694(BackpackItem.INVENTORY_ID));
        // The moved bag's preview already shows the 20 diamonds it received.
        assertEquals(20, moved.method_58694(BackpackItem.PREVIEW_ITEMS).get(0).method_7947());
    }
}
