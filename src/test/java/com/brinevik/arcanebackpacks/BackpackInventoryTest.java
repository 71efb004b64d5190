/*
 * Drives a running game through TestHost to check backpacks end to end. It covers opening by use
 * and by key, slot clicks in the open container, the nesting bookkeeping in
 * BackpackStorageManager, persistence across a restart, and placing and breaking the block. Static
 * helpers build basic backpacks, optionally creating their server inventory first, and look that
 * inventory up by the stack's INVENTORY_ID. Tests start from TestHost.newWorld and call ticks so
 * client and server can sync before each assertion. Slot numbers follow the basic screen layout in
 * MAIN and HOTBAR, so they assume a 27-slot bag.
 */
package com.brinevik.arcanebackpacks;

import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.block.BackpackBlockEntity;
import com.brinevik.arcanebackpacks.client.PreviewCache;
import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 7: opening, moving items, nesting, keeping contents and placing a backpack. */
class BackpackInventoryTest {
    // Basic backpack screen: bag slots 0-26, player main inventory 27-53 (inventory 9-35), hotbar 54-62.
    private static final int MAIN = 27, HOTBAR = 54;

    /**
     * Looks up a vanilla item by its minecraft path in the item registry.
     */
    static class_1792 item(String path) {
        return class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", path));
    }

    static class_1799 backpack() {
        // No INVENTORY_ID is set. The tests show an id is assigned on first use.
        return new class_1799(BackpackType.BASIC.getItem());
    }

    /** A backpack whose inventory already exists on the server. */
    static class_1799 backpackWithInventory() {
        class_1799 bag = backpack();
        // Creating the index also stores an empty inventory sized for the basic tier, so
        // inventoryOf works straight away.
        bag.method_57379(BackpackItem.INVENTORY_ID, BackpackStorageManager.createInventoryIndex(BackpackType.BASIC));
        return bag;
    }

    static BackpackInventory inventoryOf(class_1799 bag) {
        // The id is unboxed to an int, so calling this on a bag without an id throws.
        return BackpackStorageManager.getInventory(bag.method_58694(BackpackItem.INVENTORY_ID));
    }

    /** A new world with the player holding a backpack in hotbar slot 0, synced to the client. */
    static class_3222 holdingBackpack(boolean withInventory) {
        class_3222 player = TestHost.newWorld();
        player.method_31548().method_5447(0, withInventory ? backpackWithInventory() : backpack());
        // Selecting hotbar slot 0 makes that backpack the held item.
        player.method_31548().field_7545 = 0;
        // Two ticks let the inventory reach the client before any input is sent.
        TestHost.ticks(2);
        return player;
    }

    @Test
    void usingAHeldBackpackOpensIt() {
        class_3222 player = holdingBackpack(false);
        // Using a bag that has no id gives it one and opens its container with bagSlot 0.
        TestHost.clickInGame(3);
        class_1799 bag = player.method_31548().method_5438(0);
        Integer id = bag.method_58694(BackpackItem.INVENTORY_ID);
        assertNotNull(id);
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);
        assertEquals(id, handler.inventory.getInventoryIndex());
        assertEquals(0, handler.bagSlot);
        BackpackContainerScreen screen = assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);

        // Contents put in on the server reach the client's preview cache when the bag is opened again.
        inventoryOf(bag).setStackInSlot(4, new class_1799(item("diamond"), 7));
        // Closing and then reopening is what refreshes the cache; the server-side edit alone is
        // not enough.
        screen.method_25419();
        TestHost.ticks(3);
        // Seeing the player's own handler again confirms the close reached the server.
        assertSame(player.field_7498, player.field_7512);
        TestHost.clickInGame(3);
        assertEquals(7, PreviewCache.get(id).get(4).method_7947());
        // The client's open container shows the diamond in slot 4 as well.
        assertEquals(item("diamond"), TestHost.client().field_1724.field_7512.method_7611(4).method_7677().method_7909());
    }

    @Test
    void sneakingPassesInsteadOfOpening() {
        class_3222 player = holdingBackpack(false);
        // Sneak-use leaves the bag without an id, so no inventory is created.
        TestHost.sneakUseInGame();
        assertSame(player.field_7498, player.field_7512);
        assertNull(TestHost.client().field_1755);
        assertFalse(player.method_31548().method_5438(0).method_57826(BackpackItem.INVENTORY_ID));
    }

    @Test
    void keyOOpensTheInventoryBackpack() {
        class_3222 player = TestHost.newWorld();
        player.method_31548().method_5447(12, backpack());
        player.method_31548().method_5447(20, backpack());  // the first one found is opened
        TestHost.ticks(2);
        // Key o picks the bag in the lower slot, 12, over the one in 20.
        TestHost.xdotool("key", "o");
        TestHost.ticks(4);
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);
        assertEquals(12, handler.bagSlot);
        assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);
    }

    @Test
    void clicksMoveItemsAndTheCarriedBagStaysPut() {
        class_3222 player = holdingBackpack(false);
        class_1661 inv = player.method_31548();
        inv.method_5447(9, new class_1799(item("diamond"), 20));
        TestHost.clickInGame(3);
        BackpackInventory bag = inventoryOf(inv.method_5438(0));

        TestHost.clickSlot(MAIN, 1, true);                  // shift-click: player -> bag
        // Shift-click fills the first empty bag slot, 0, and empties inventory slot 9.
        assertEquals(20, bag.method_5438(0).method_7947());
        assertTrue(inv.method_5438(9).method_7960());

        // The carried bag's own slot can neither be picked up nor swapped onto with a number key.
        TestHost.clickSlot(HOTBAR, 1, false);
        // Clicking HOTBAR, which is inventory slot 0 and holds the carried bag, puts nothing on
        // the cursor.
        assertTrue(player.field_7512.method_34255().method_7960());
        assertEquals(BackpackType.BASIC.getItem(), inv.method_5438(0).method_7909());
        TestHost.hoverSlot(MAIN + 1);
        // Number key 1 over MAIN+1 targets hotbar slot 0, which is the carried bag.
        TestHost.xdotool("key", "1");
        TestHost.ticks(3);
        assertEquals(BackpackType.BASIC.getItem(), inv.method_5438(0).method_7909());
    }

    @Test
    void rightClickOnANestedBagOpensIt() {
        class_3222 player = holdingBackpack(true);
        class_1661 inv = player.method_31548();
        // The stack upgrade is set on the outer stack only.
        UpgradeRegistry.setUpgrades(inv.method_5438(0), new BackpackUpgrades(List.of(UpgradeType.STACK_TIER_1)));
        class_1799 inner = backpackWithInventory();
        int innerId = inner.method_58694(BackpackItem.INVENTORY_ID);
        BackpackInventory outer = inventoryOf(inv.method_5438(0));
        // setStackInSlot records the nesting at once, as the assertion below shows.
        outer.setStackInSlot(3, inner);
        // A bag without an id, used to check id assignment inside another bag.
        outer.setStackInSlot(4, backpack());
        inv.method_5447(9, new class_1799(item("obsidian"), 64));
        inv.method_5447(10, new class_1799(item("obsidian"), 64));
        assertTrue(outer.bagsInThisBag.contains(innerId));
        TestHost.clickInGame(3);
        // Right-clicking bag slot 3 switches the container to the inner bag.
        TestHost.clickSlot(3, 3, false);
        BackpackContainer handler = (BackpackContainer) player.field_7512;
        assertEquals(innerId, handler.inventory.getInventoryIndex());
        // Layer 1 means the inner bag sits directly in one outer bag.
        assertEquals(1, handler.inventory.layer);
        assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);
        // The inner bag has no upgrades of its own: the outer's stack upgrade neither shows nor raises its limits.
        assertTrue(handler.method_7611(handler.upgradeSlotStart).method_7677().method_7960());
        TestHost.clickSlot(MAIN, 1, true);
        TestHost.clickSlot(MAIN + 1, 1, true);
        // The second 64 obsidian landing in slot 1 shows slot 0 took no more than 64.
        assertEquals(64, inventoryOf(inner).method_5438(1).method_7947());

        // A fresh bag gets its id inside the outer bag and is recorded there as nested.
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        // Opening the bag in slot 4, which has no id, assigns its index and records it as nested
        // in the outer bag.
        TestHost.clickSlot(4, 3, false);
        assertEquals(1, ((BackpackContainer) player.field_7512).inventory.layer);
    }

    @Test
    void nestingRules() {
        TestHost.newWorld();
        class_1799 a = backpackWithInventory(), b = backpackWithInventory(), c = backpackWithInventory();
        BackpackInventory ai = inventoryOf(a), bi = inventoryOf(b), ci = inventoryOf(c);
        assertFalse(ai.isItemValid(a), "a bag cannot go into itself");
        assertTrue(ai.isItemValid(b));
        // The chain a holds b holds c gives c layer 2 and puts both inner ids in a's full set.
        ai.setStackInSlot(0, b);
        bi.setStackInSlot(0, c);
        assertFalse(ci.isItemValid(a), "a bag cannot go into a bag it is inside");
        assertEquals(2, ci.layer);
        assertTrue(ai.bagsInThisBag.containsAll(List.of(b.method_58694(BackpackItem.INVENTORY_ID), c.method_58694(BackpackItem.INVENTORY_ID))));

        // Taking the middle bag out breaks the chain in both directions.
        ai.method_5441(0);
        // b was a's only direct bag, so a's full set is empty, while c still lists b as its only
        // outer bag.
        assertTrue(ai.bagsInThisBag.isEmpty());
        assertEquals(List.of(b.method_58694(BackpackItem.INVENTORY_ID)), List.copyOf(ci.bagsThisBagIsIn));
        assertEquals(1, ci.layer);
        // b is in no bag any more, so its layer drops to 0.
        assertEquals(0, bi.layer);

        // With a limit of 1, a bag at layer 1 refuses new bags while b at layer 0 still accepts
        // one.
        ArcaneBackpacksConfig.get().maxBagInBagLayer = 1;
        assertFalse(ci.isItemValid(backpack()), "layer 1 is the deepest bag with a limit of 1");
        assertTrue(bi.isItemValid(backpack()));
        // With bag-in-bag off, maxLayers is 0, so even a layer-0 bag refuses a backpack while
        // ordinary items are still accepted.
        ArcaneBackpacksConfig.get().allowBagInBag = false;
        assertFalse(bi.isItemValid(backpack()));
        assertTrue(bi.isItemValid(new class_1799(item("diamond"))));

        class_1799 shulker = new class_1799(item("shulker_box"));
        // The box's contents component is inspected, so a backpack inside it is caught.
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(new class_1799(item("diamond")))));
        assertTrue(ai.isItemValid(shulker));
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(backpack())));
        assertFalse(ai.isItemValid(shulker), "a shulker box holding a backpack is refused");
    }

    @Test
    void contentsSurviveSaveAndRestart() {
        class_3222 player = holdingBackpack(true);
        class_1799 a = player.method_31548().method_5438(0), b = backpackWithInventory();
        int aId = a.method_58694(BackpackItem.INVENTORY_ID), bId = b.method_58694(BackpackItem.INVENTORY_ID);
        UpgradeRegistry.setUpgrades(a, new BackpackUpgrades(List.of(UpgradeType.STACK_TIER_1)));
        inventoryOf(a).setStackInSlot(0, new class_1799(item("diamond"), 100));
        inventoryOf(a).setStackInSlot(5, b);
        // This leaves a with two filled slots: 100 diamonds and bag b.
        inventoryOf(b).setStackInSlot(2, new class_1799(item("stick"), 3));
        // The preview snapshot is written when the server closes the container.
        TestHost.clickInGame(3);
        TestHost.client().field_1755.method_25419();
        TestHost.ticks(3);
        // Two preview entries match a's two filled slots; its empty slots are not included.
        assertEquals(2, player.method_31548().method_5438(0).method_58694(BackpackItem.PREVIEW_ITEMS).size());

        // On restart the inventories are reloaded from their .dat files, and the nesting sets are
        // rebuilt from the bags stored in them.
        player = TestHost.restart();
        class_1799 held = player.method_31548().method_5438(0);
        assertEquals(aId, held.method_58694(BackpackItem.INVENTORY_ID));
        BackpackInventory ai = BackpackStorageManager.getInventory(aId), bi = BackpackStorageManager.getInventory(bId);
        assertEquals(100, ai.method_5438(0).method_7947());
        // 27 slots is the basic size read back from the file.
        assertEquals(27, ai.method_5439());
        assertEquals(bId, ai.method_5438(5).method_58694(BackpackItem.INVENTORY_ID));
        assertEquals(3, bi.method_5438(2).method_7947());
        assertTrue(ai.bagsInThisBag.contains(bId));
        assertTrue(bi.bagsThisBagIsIn.contains(aId));
        // b is directly inside a, so its rebuilt layer is 1.
        assertEquals(1, bi.layer);
        // A new inventory does not reuse a loaded index.
        assertTrue(BackpackStorageManager.createInventoryIndex(BackpackType.BASIC) > Math.max(aId, bId));
    }

    @Test
    void placeUseAndBreakABackpackBlock() {
        class_3222 player = holdingBackpack(false);
        // The fixed position that placeHeldItemAtOrigin targets.
        class_2338 placed = TestHost.PLACED;
        TestHost.placeHeldItemAtOrigin();
        var world = player.method_73183();
        assertSame(ArcaneBackpacks.BACKPACK_BLOCKS.get(BackpackType.BASIC), world.method_8320(placed).method_26204());
        assertTrue(player.method_31548().method_5438(0).method_7960(), "the item is used up");
        BackpackBlockEntity be = assertInstanceOf(BackpackBlockEntity.class, world.method_8321(placed));
        int id = be.backpackStack.method_58694(BackpackItem.INVENTORY_ID);

        // Using the block opens the same inventory, with the block position set.
        TestHost.client().targetPos = placed;
        TestHost.clickInGame(3);
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);
        assertEquals(id, handler.inventory.getInventoryIndex());
        assertEquals(placed, handler.blockPos);
        // Out of reach the server closes it.
        player.method_5814(20, 0, 0);
        TestHost.ticks(2);
        assertSame(player.field_7498, player.field_7512);
        player.method_5814(0, 0, 0);

        // Placing against a taken position does nothing.
        player.method_31548().method_5447(0, backpack());
        TestHost.placeHeldItemAtOrigin();
        assertFalse(player.method_31548().method_5438(0).method_7960());
        assertEquals(id, ((BackpackBlockEntity) world.method_8321(placed)).backpackStack.method_58694(BackpackItem.INVENTORY_ID));

        // Breaking it gives the backpack back.
        player.method_31548().method_5447(0, class_1799.field_8037);
        TestHost.client().targetPos = placed;
        // Button 1 attacks the block, and 20 ticks give it time to break.
        TestHost.clickInGame(1);
        TestHost.ticks(20);
        assertTrue(world.method_8320(placed).method_26215());
        // The returned stack keeps the same inventory index because the block drops a copy of its
        // stored stack.
        assertEquals(id, player.method_31548().method_5438(0).method_58694(BackpackItem.INVENTORY_ID));
    }
}
