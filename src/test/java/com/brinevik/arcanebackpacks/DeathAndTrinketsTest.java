package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.backpackWithInventory;
import static com.brinevik.arcanebackpacks.BackpackInventoryTest.inventoryOf;
import static com.brinevik.arcanebackpacks.BackpackInventoryTest.item;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.extensions.ArcaneBackpacksPlayer;
import com.brinevik.arcanebackpacks.screen.BackpackContainer;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.screen.customization.BackpackCustomizationScreen;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;

import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 20 and 24: backpacks kept through death and respawn, and a backpack worn in the Trinkets back slot. */
class DeathAndTrinketsTest {

    private static TrinketComponent trinkets(class_1657 player) {
        // Fails the test at once if the player has no Trinkets component.
        return TrinketsApi.getTrinketComponent(player).orElseThrow();
    }

    /** A new world where the player carries two backpacks (one holding 5 diamonds), wears a third and holds 3 sticks. */
    private static class_3222 equipped(boolean keep) {
        class_3222 player = TestHost.newWorld();
        // Decides whether the bags drop or come back on respawn.
        ArcaneBackpacksConfig.get().keepBackpacksOnDeath = keep;
        class_1799 first = backpackWithInventory();
        inventoryOf(first).setStackInSlot(2, new class_1799(item("diamond"), 5));
        player.method_31548().method_5447(3, first);
        player.method_31548().method_5447(20, backpackWithInventory());
        player.method_31548().method_5447(5, new class_1799(item("stick"), 3));
        // The back slot must accept the third bag, or the test stops here.
        assertTrue(trinkets(player).equip(backpackWithInventory()));
        TestHost.ticks(2);
        return player;
    }

    private static int idOf(class_1799 bag) {
        return bag.method_58694(BackpackItem.INVENTORY_ID);
    }

    /** Dies, then returns the ground items by item id (a backpack by its inventory index). */
    private static List<String> die(class_3222 player) {
        // Kills the player; the ground items are read right after.
        player.method_6078(new class_1282("generic"));
        List<String> ground = new ArrayList<>();
        // Collects items within 9 blocks of the origin on each axis.
        for (class_1542 e : player.method_73183().method_8390(class_1542.class, new class_238(-9, -9, -9, 9, 9, 9), e -> true)) {
            class_1799 s = e.method_6983();
            // Labels such as "bag4" or "stick3".
            ground.add(s.method_7909() instanceof BackpackItem ? "bag" + idOf(s)
                    : class_7923.field_41178.method_10221(s.method_7909()).method_12832() + s.method_7947());
        }
        return ground;
    }

    /** Backpack inventory indexes in the player's inventory and back slot, in slot order. */
    private static List<Integer> bagsOf(class_1657 player) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            if (s.method_7909() instanceof BackpackItem) ids.add(idOf(s));
        }
        // Worn bags are added after the inventory ones, so they come last.
        trinkets(player).getAllEquipped().forEach(p -> ids.add(idOf(p.method_15441())));
        return ids;
    }

    @Test
    void keptBackpacksComeBackOnceOnRespawnWithTheirContents() {
        class_3222 player = equipped(true);
        List<Integer> bags = bagsOf(player);
        // Only the sticks drop; all three bags are held back.
        assertEquals(List.of("stick3"), die(player));
        // The worn bag leaves the back slot too.
        assertTrue(trinkets(player).getAllEquipped().isEmpty());

        class_3222 reborn = MinecraftServer.current().respawnPlayer(player, false);
        TestHost.ticks(2);
        // Each comes back exactly once, into the inventory (the worn one last: it went through the drop rule).
        List<Integer> back = bagsOf(reborn);
        assertEquals(bags, back);
        // The bag with the 5 diamonds returns to slot 0, though it was carried in slot 3.
        assertEquals(5, inventoryOf(reborn.method_31548().method_5438(0)).method_5438(2).method_7947());
        // The held list is cleared once the bags are given back.
        assertNull(((ArcaneBackpacksPlayer) player).getBackpacks());
    }

    @Test
    void backpacksDropWhenKeepingIsOff() {
        class_3222 player = equipped(false);
        List<Integer> bags = bagsOf(player);
        List<String> ground = die(player);
        // Every bag, the worn one included, lies on the ground.
        for (int id : bags) assertTrue(ground.contains("bag" + id), ground.toString());
        class_3222 reborn = MinecraftServer.current().respawnPlayer(player, false);
        // Nothing is handed back on respawn.
        assertEquals(List.of(), bagsOf(reborn));
    }

    @Test
    void keptBackpacksAreSavedWithPlayerData() {
        class_3222 player = equipped(true);
        List<Integer> bags = bagsOf(player);
        die(player);
        // The server stops and starts between death and respawn: every bag still comes back, once.
        class_3222 loaded = TestHost.restart();
        class_3222 reborn = MinecraftServer.current().respawnPlayer(loaded, false);
        // Respawning after the reload returns the same bags in the same order.
        assertEquals(bags, bagsOf(reborn));
        assertEquals(5, inventoryOf(reborn.method_31548().method_5438(0)).method_5438(2).method_7947());
        // The held list is empty again after the return.
        assertNull(((ArcaneBackpacksPlayer) loaded).getBackpacks());
    }

    @Test
    void wornBackpackTakesQuickTransferOpensByKeyAndIsRenamed() {
        class_3222 player = TestHost.newWorld();
        class_1799 worn = backpackWithInventory();
        assertTrue(trinkets(player).equip(worn));
        player.method_31548().method_5447(9, new class_1799(item("diamond"), 20));
        TestHost.ticks(2);

        // Quick transfer (key unbound by default): with no bag in the inventory it goes to the worn one.
        ArcaneBackpacksClient.QUICK_TRANSFER_KEY.bind(GLFW.GLFW_KEY_K);
        try {
            TestHost.xdotool("key", "k");
            TestHost.ticks(4);
        } finally {
            ArcaneBackpacksClient.QUICK_TRANSFER_KEY.bind(GLFW.GLFW_KEY_UNKNOWN);
        }
        assertTrue(player.method_31548().method_5438(9).method_7960());
        assertEquals(20, inventoryOf(worn).method_5438(0).method_7947());
        // The worn stack's preview shows the 20 diamonds at once.
        assertEquals(20, worn.method_58694(BackpackItem.PREVIEW_ITEMS).get(0).method_7947());

        // Key O: the worn bag wins over one in the inventory.
        UpgradeRegistry.setUpgrades(worn, new BackpackUpgrades(List.of(UpgradeType.VOID_UPGRADE_ADVANCED)));
        player.method_31548().method_5447(20, backpackWithInventory());
        TestHost.ticks(2);
        TestHost.xdotool("key", "o");
        TestHost.ticks(4);
        BackpackContainer handler = assertInstanceOf(BackpackContainer.class, player.field_7512);
        // -1 means the opened bag is worn, not in the inventory.
        assertEquals(-1, handler.bagSlot);
        assertEquals(idOf(worn), handler.inventory.getInventoryIndex());
        // Its void button opens the worn bag's advanced (6-slot) void screen.
        BackpackContainerScreen screen = assertInstanceOf(BackpackContainerScreen.class, TestHost.client().field_1755);
        // The void button sits 17 pixels left of and 14 pixels above the screen's stored position.
        TestHost.clickAt(TestHost.intField(screen, "field_2776") - 17, TestHost.intField(screen, "field_2800") - 14, 1);
        assertEquals(6, TestHost.intField(TestHost.client().field_1755, "slotCount"));
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);

        // Rename from the title: the new name lands on the worn stack only.
        TestHost.clickAt(TestHost.intField(screen, "titleScreenX") + 2, TestHost.intField(screen, "titleScreenY") + 4, 1);
        assertInstanceOf(BackpackCustomizationScreen.class, TestHost.client().field_1755);
        // Replaces the whole name with "Trip".
        TestHost.xdotool("key", "ctrl+a", "type", "Trip");
        TestHost.xdotool("key", "Return");
        TestHost.ticks(4);
        assertEquals("Trip", trinkets(player).getAllEquipped().get(0).method_15441().method_7964().getString());
        // The client's copy of the worn stack shows the new name too.
        assertEquals("Trip", trinkets(TestHost.client().field_1724).getAllEquipped().get(0).method_15441().method_7964().getString());
        // The bag in slot 20 keeps its own name.
        assertNotEquals("Trip", player.method_31548().method_5438(20).method_7964().getString());

        // Still worn after the server stops and starts again.
        assertEquals("Trip", trinkets(TestHost.restart()).getAllEquipped().get(0).method_15441().method_7964().getString());
    }
}
