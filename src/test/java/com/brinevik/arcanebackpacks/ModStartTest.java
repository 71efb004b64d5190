/*
 * Checks what the mod's common and client entrypoints leave behind in a freshly started world. On
 * the common side this covers each backpack tier's item and block, the upgrade items, the menu and
 * recipe serializer, the condition types, the applied player mixin and the default config file. On
 * the client side it covers the creative tab contents, key bindings, tooltips and the
 * Shift-polling tick handler. Entries are looked up by ids built from the mod id, so a renamed
 * registration shows up as a mismatch. The config tests write the config file directly and call
 * ArcaneBackpacksConfig.load to see how the values are read back.
 */
package com.brinevik.arcanebackpacks;

import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.client.BackpackTooltipComponent;
import com.brinevik.arcanebackpacks.client.BackpackTooltipData;
import com.brinevik.arcanebackpacks.extensions.ArcaneBackpacksPlayer;
import com.brinevik.arcanebackpacks.upgrade.UpgradeItem;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the loader runs the mod's entrypoints from fabric.mod.json, with its mixins applied. */
class ModStartTest {

    /**
     * Runs before every test, so each test reads the registrations and config from a newly started
     * world.
     */
    @BeforeEach
    void world() {
        TestHost.newWorld();
    }

    private static class_2960 id(String path) {
        // Each id is namespaced by ArcaneBackpacks.MOD_ID, e.g. id("iron_backpack").
        return class_2960.method_60655(ArcaneBackpacks.MOD_ID, path);
    }

    @Test
    void commonStartRegistersEverything() throws Exception {
        // Tier names are the enum constant names in lower case, so IRON must appear as
        // iron_backpack and iron_backpack_block.
        for (BackpackType type : BackpackType.values()) {
            String tier = type.name().toLowerCase();
            assertSame(type.getItem(), class_7923.field_41178.method_63535(id(tier + "_backpack")));
            assertSame(ArcaneBackpacks.BACKPACK_BLOCKS.get(type), class_7923.field_41175.method_63535(id(tier + "_backpack_block")));
        }
        // Upgrades are counted by scanning all entries for UpgradeItem instances rather than by
        // id, so the expected 15 covers the upgrade items whatever their names.
        long upgrades = StreamSupport.stream(class_7923.field_41178.spliterator(), false)
                .filter(i -> i instanceof UpgradeItem).count();
        assertEquals(15, upgrades);
        assertNotNull(class_7923.field_41181.method_63535(id("backpack")));
        assertSame(ArcaneBackpacks.CONTAINER_TYPE, class_7923.field_41187.method_63535(id("container")));
        assertSame(BackpackUpgradeRecipe.SERIALIZER, class_7923.field_41189.method_63535(id("upgrade_backpack")));
        // Both condition types are looked up through Fabric's ResourceConditions by their ids.
        // FireAndCraftingTest's recipe loading depends on what these conditions decide.
        assertSame(BackpackRecipeCondition.TYPE, ResourceConditions.getConditionType(id("is_backpack_enabled")));
        assertSame(SilverTagPopulatedCondition.TYPE, ResourceConditions.getConditionType(id("silver_tag_populated")));
        assertNotNull(class_7923.field_49658.method_63535(id("tank")));
        assertNotNull(class_7923.field_49658.method_63535(id("upgrades")));
        // Mixins from arcanebackpacks.mixins.json are applied to the game classes.
        assertTrue(ArcaneBackpacksPlayer.class.isAssignableFrom(class_1657.class));
        // The config file was written with the defaults.
        JsonObject json = JsonParser.parseString(Files.readString(TestHost.configFile())).getAsJsonObject();
        // These are the defaults written at start. The unreadable-config test also expects 3 rows
        // when the file cannot be parsed.
        assertEquals(3, json.get("basicRows").getAsInt());
        assertTrue(json.get("allowBagInBag").getAsBoolean());
    }

    @Test
    void sendingAnUnregisteredPacketThrows() {
        // This anonymous packet type was never registered with CHANNEL, so sending it must throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ArcaneBackpacks.CHANNEL.sendToServer(new com.brinevik.arcanebackpacks.packets.BasePacket() {
            public void write(net.minecraft.class_2540 b) {}
            public void read(net.minecraft.class_2540 b) {}
            public void handle(com.brinevik.arcanebackpacks.packets.PacketContext c) {}
        }));
    }

    @Test
    void creativeTabListsEnabledTiersAndAllUpgrades() {
        // The flag is turned off before the entries are collected, and the tab must then leave
        // that tier out.
        ArcaneBackpacksConfig.get().silverEnable = false;
        List<class_1792> items = ItemGroupEvents.collectEntries(class_7706.field_41060).stream()
                .map(class_1799::method_7909).collect(Collectors.toList());
        // The test expects 6 backpack tiers and the 15 upgrades counted above.
        assertEquals(6 + 15, items.size());
        assertFalse(items.contains(BackpackType.SILVER.getItem()));
        assertTrue(items.contains(BackpackType.OBSIDIAN.getItem()));
        assertTrue(items.contains(UpgradeRegistry.TANK_UPGRADE_3));
    }

    @Test
    void unreadableConfigGivesDefaultsAndIsLeftAsItWas() throws Exception {
        // The broken text sets basicRows to 6 before it stops being valid JSON. Reading 3
        // afterwards shows that nothing from the half-read file is used.
        String broken = "{ \"basicRows\": 6, this is not json";
        Files.writeString(TestHost.configFile(), broken);
        ArcaneBackpacksConfig.load();
        assertEquals(3, ArcaneBackpacksConfig.get().basicRows);
        // The unreadable file is left untouched and is not overwritten with the defaults.
        assertEquals(broken, Files.readString(TestHost.configFile()));
        Files.writeString(TestHost.configFile(), "{ \"basicRows\": 6 }");
        ArcaneBackpacksConfig.load();
        // The rows come from the reloaded config, while the column count stays at 9.
        assertEquals(6, BackpackType.BASIC.getRows());
        assertEquals(9, BackpackType.BASIC.getColumns());
    }

    @Test
    void clientStartRegistersKeysTooltipsAndTickHandler() {
        assertEquals("O", ArcaneBackpacksClient.OPEN_BAG_KEY.method_16007().getString());
        assertTrue(ArcaneBackpacksClient.QUICK_TRANSFER_KEY.method_1415());
        assertTrue(ArcaneBackpacksClient.MAGNET_TOGGLE_KEY.method_1415());

        // The tooltip data describes a basic bag holding a magnet upgrade. The registered callback
        // must turn it into the mod's own component.
        var data = new BackpackTooltipData(List.of(new class_1799(UpgradeRegistry.MAGNET_UPGRADE)), 9, BackpackType.BASIC);
        assertInstanceOf(BackpackTooltipComponent.class, TooltipComponentCallback.EVENT.invoker().getComponent(data));

        List<String> lines = new class_1799(UpgradeRegistry.MAGNET_UPGRADE).method_7950(
                class_1792.class_9635.method_59528(null), null, class_1836.class_1837.field_41070)
                .stream().map(class_2561::getString).collect(Collectors.toList());
        assertEquals("Magnet Upgrade", lines.get(0));
        assertEquals(class_2561.method_43471("arcanebackpacks.upgrade.magnet_upgrade.detail1").getString(), lines.get(1));

        // The client tick handler polls Shift from the GLFW window.
        try {
            // xdotool holds a real Shift key on the game window. The finally block releases it
            // even if the assertion fails, so no stuck key carries over into later tests.
            TestHost.xdotool("keydown", "shift");
            TestHost.ticks(2);
            assertTrue(ArcaneBackpacksClient.SHIFT_HELD);
        } finally {
            TestHost.xdotool("keyup", "shift");
        }
        // After the release, two more ticks let the handler poll again and clear SHIFT_HELD.
        TestHost.ticks(2);
        assertFalse(ArcaneBackpacksClient.SHIFT_HELD);
    }
}
