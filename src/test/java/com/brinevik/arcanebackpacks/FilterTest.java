package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.screen.FilterScreen;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings.FilterMode;
import com.brinevik.arcanebackpacks.upgrade.FilterSettings.FilterScope;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

/** Job 15: the filter button, the filter screen and what the filter then refuses. */
class FilterTest {
    // Basic backpack screen with three upgrade slots: bag 0-26, main inventory 27-53, hotbar 54-62, upgrades 63-65.
    private static final int MAIN = 27, HOTBAR = 54, UPGRADES = 63;

    /** A new world, the player holding a backpack with the given filter upgrade and some items, bag screen open. */
    private static class_3222 openBagWith(UpgradeType filter) {
        class_3222 player = holdingBackpack(true);
        // Set before the screen opens, so it has the three upgrade slots the MAIN, HOTBAR and
        // UPGRADES constants assume.
        ArcaneBackpacksConfig.get().basicUpgradeSlots = 3;
        class_1661 inv = player.method_31548();
        UpgradeRegistry.setUpgrades(inv.method_5438(0), new BackpackUpgrades(List.of(filter)));
        // Inventory slots 9-13 show as MAIN to MAIN + 4 in the bag screen, e.g. the leather in
        // slot 11 is MAIN + 2.
        inv.method_5447(9, new class_1799(item("diamond"), 5));
        inv.method_5447(10, new class_1799(item("stick"), 5));
        inv.method_5447(11, new class_1799(item("leather"), 5));
        inv.method_5447(12, new class_1799(UpgradeRegistry.MAGNET_UPGRADE));
        inv.method_5447(13, new class_1799(UpgradeRegistry.REFILL_UPGRADE));
        // Two ticks so the new stacks are in place before the bag screen is opened.
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        return player;
    }

    /** Clicks the filter button of the open backpack screen (no void upgrade: 32 px above the sidebar). */
    private static FilterScreen openFilterScreen() {
        var screen = TestHost.client().field_1755;
        // The sidebar starts 29 px left of the screen's left edge, and 12 and 10 reach the
        // button's middle; with left 100 and top 50 the click lands at (83, 36).
        int x = TestHost.intField(screen, "field_2776") - 26 - 3 + 12, y = TestHost.intField(screen, "field_2800") + 8 - 32 + 10;
        TestHost.clickAt(x, y, 1);
        return assertInstanceOf(FilterScreen.class, TestHost.client().field_1755);
    }

    /** Clicks a player inventory slot (9-35) in the filter screen's inventory grid. */
    private static void clickInventory(FilterScreen s, int invSlot) {
        // Slot 9 is the first cell of the top row, hence the - 1; slot 35 is column 8, row 2.
        TestHost.clickAt(TestHost.intField(s, "invOriginX") + (invSlot % 9) * 16 + 8,
                TestHost.intField(s, "invOriginMainY") + (invSlot / 9 - 1) * 16 + 8, 1);
    }

    /** Clicks one of the filter screen's buttons: 0 mode, 1 scope, 2 clear. */
    private static void clickButton(FilterScreen s, int index) {
        class_339 b = s.method_25396().get(index);
        // A point 4 px inside the button's top-left corner, so any button size takes the click.
        TestHost.clickAt(b.method_46426() + 4, b.method_46427() + 4, 1);
    }

    private static FilterSettings serverSettings(class_3222 player) {
        // Read from the server's copy of the stack, so every assertion checks what reached the
        // server.
        return player.method_31548().method_5438(0).method_58694(BackpackItem.FILTER_SETTINGS);
    }

    @Test
    void filterScreenSetsWhitelistAndBlacklistOnTheServer() {
        class_3222 player = openBagWith(UpgradeType.FILTER_UPGRADE_ADVANCED);
        FilterScreen screen = openFilterScreen();
        class_1799 diamond = new class_1799(item("diamond")), stick = new class_1799(item("stick"));

        // Select the last of 18 slots (second row), then pick the diamond from the inventory grid.
        int lastX = TestHost.intField(screen, "filterOriginX") + 8 * 16 + 8, lastY = TestHost.intField(screen, "filterOriginY") + 16 + 8;
        TestHost.clickAt(lastX, lastY, 1);
        clickInventory(screen, 9);
        FilterSettings fs = serverSettings(player);
        // The advanced filter has 18 slots, two rows of 9, so the last slot clicked above is index
        // 17.
        assertEquals(18, fs.filterSlots().size());
        assertEquals(item("diamond"), fs.filterSlots().get(17).method_7909());
        assertEquals(FilterMode.WHITELIST, fs.mode());
        assertTrue(fs.allows(diamond));
        assertFalse(fs.allows(stick));

        // Button 0 switches the mode from whitelist to blacklist.
        clickButton(screen, 0);
        fs = serverSettings(player);
        assertEquals(FilterMode.BLACKLIST, fs.mode());
        assertFalse(fs.allows(diamond));
        assertTrue(fs.allows(stick));

        // A right click empties the slot; an empty blacklist allows everything.
        TestHost.clickAt(lastX, lastY, 3);
        // Button 3 of clickAt is the right click.
        assertTrue(serverSettings(player).allows(diamond));

        // Another bag's filter screen starts from that bag's own settings.
        class_1799 other = backpackWithInventory();
        UpgradeRegistry.setUpgrades(other, new BackpackUpgrades(List.of(UpgradeType.FILTER_UPGRADE)));
        // The screen is closed before the held bag is swapped.
        TestHost.xdotool("key", "Escape");
        player.method_31548().method_5447(0, other);
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        // The mode click makes the server store this bag's settings; 9 slots, not the first bag's
        // 18, shows they started from this bag.
        clickButton(openFilterScreen(), 0);
        assertEquals(9, serverSettings(player).filterSlots().size());
    }

    @Test
    void scopeAllRefusesOtherItemsInBagSlotsMagnetOnlyDoesNot() {
        class_3222 player = openBagWith(UpgradeType.FILTER_UPGRADE);
        class_1661 inv = player.method_31548();
        BackpackInventory bag = inventoryOf(inv.method_5438(0));
        FilterScreen screen = openFilterScreen();
        // A new filter starts as a whitelist with scope MAGNET_ONLY.
        clickInventory(screen, 9);                          // whitelist: diamond, scope: magnet only
        assertEquals(9, serverSettings(player).filterSlots().size());
        assertEquals(FilterScope.MAGNET_ONLY, serverSettings(player).scope());
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);
        TestHost.clickInGame(3);

        TestHost.clickSlot(MAIN + 1, 1, false);             // sticks go into a bag slot by hand ...
        TestHost.clickSlot(0, 1, false);
        assertEquals(item("stick"), bag.method_5438(0).method_7909());
        // HOTBAR is the open bag's own slot; a shift-click on it runs the filtered quick transfer,
        // so the leather stays at 5.
        TestHost.clickSlot(HOTBAR, 1, true);                // ... but quick transfer takes only diamonds
        assertEquals(item("diamond"), bag.method_5438(1).method_7909());
        assertEquals(5, inv.method_5438(11).method_7947());

        // Slot 12 is MAIN + 3; the first upgrade slot already holds the filter.
        TestHost.clickSlot(MAIN + 3, 1, false);             // and a magnet upgrade into an upgrade slot
        TestHost.clickSlot(UPGRADES + 1, 1, false);
        // With MAGNET_ONLY the filter does not restrict the upgrade slots.
        assertTrue(UpgradeRegistry.getUpgrades(inv.method_5438(0)).has(UpgradeType.MAGNET_UPGRADE));

        screen = openFilterScreen();
        // Button 1 switches the scope to ALL.
        clickButton(screen, 1);
        assertEquals(FilterScope.ALL, serverSettings(player).scope());
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        // The container is kept to read the cursor stack.
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);

        TestHost.clickSlot(MAIN + 2, 1, false);             // leather on the cursor is refused by a bag slot
        TestHost.clickSlot(5, 1, false);
        assertTrue(bag.method_5438(5).method_7960());
        assertEquals(item("leather"), handler.method_34255().method_7909());
        // The leather goes back to its slot so the shift-click starts with an empty cursor.
        TestHost.clickSlot(MAIN + 2, 1, false);
        TestHost.clickSlot(MAIN + 2, 1, true);              // and by a shift-click
        assertEquals(5, inv.method_5438(11).method_7947());
        assertTrue(handler.method_34255().method_7960());
        // Slot 13 is MAIN + 4; UPGRADES + 2 is the third upgrade slot.
        TestHost.clickSlot(MAIN + 4, 1, false);             // the upgrade slots refuse a refill upgrade too
        TestHost.clickSlot(UPGRADES + 2, 1, false);
        assertFalse(UpgradeRegistry.getUpgrades(inv.method_5438(0)).has(UpgradeType.REFILL_UPGRADE));
        assertEquals(UpgradeRegistry.REFILL_UPGRADE, handler.method_34255().method_7909());
    }
}
