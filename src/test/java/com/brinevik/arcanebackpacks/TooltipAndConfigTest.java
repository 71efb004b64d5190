/*
 * Checks what the client draws for backpack and upgrade tooltips, the Shift and always-on content
 * previews, the Alt+Shift toggle of previewAlwaysOn, and the config screen from the ModMenu
 * entrypoint. Tooltip text is read back from the client's last recorded frame, and all input goes
 * through xdotool, so every key press is followed by ticks before the frame is inspected. Several
 * tests change ArcaneBackpacksConfig while running and then read the saved JSON file, which
 * TestHost.newWorld deletes and reloads with defaults.
 */
package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.arcanebackpacks.client.BackpackTooltipComponent;
import com.brinevik.arcanebackpacks.tank.BackpackTank;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;

/** Jobs 18, 19 and 22: tooltips and previews, the Alt+Shift preview toggle, the ModMenu config screen. */
class TooltipAndConfigTest {
    // Basic backpack screen: bag slots 0-26, player main inventory 27-53 (inventory 9-35), hotbar 54-62.
    private static final int MAIN = 27, HOTBAR = 54;

    /** The lines of the last text-only tooltip, drawn last in the frame. */
    private static List<String> tooltipLines() {
        class_332 frame = TestHost.client().lastFrame;
        // Takes as many texts from the end of the frame as the tooltip has components; with 9
        // tooltip lines that is the last 9 texts. This matches only when each tooltip component
        // drew one text and the tooltip was drawn after everything else.
        return frame.texts.subList(frame.texts.size() - frame.tooltip.size(), frame.texts.size());
    }

    private static void holdingShift(Runnable r) {
        // The two ticks after keydown let the client see Shift before r inspects the frame.
        // Releasing Shift in finally keeps a failing assert from leaving it held for later tests.
        try {
            TestHost.xdotool("keydown", "shift");
            TestHost.ticks(2);
            r.run();
        } finally {
            TestHost.xdotool("keyup", "shift");
            TestHost.ticks(2);
        }
    }

    /** Holding a backpack with a diamond stack and a second stack of the given count, opened and closed once. */
    private static class_1799 bagWithContents(int count) {
        class_1799 bag = holdingBackpack(true).method_31548().method_5438(0);
        // Filling slots 0 and 4 gives exactly two stacks, which the tooltip reports as "Contains 2
        // stacks".
        inventoryOf(bag).setStackInSlot(0, new class_1799(item("diamond"), 5));
        inventoryOf(bag).setStackInSlot(4, new class_1799(item("stick"), count));
        UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of(UpgradeType.MAGNET_UPGRADE)));
        // The bag is opened and closed once; the Shift preview later shows the two stacks from
        // that opening, which the asserts call cached.
        TestHost.clickInGame(3);
        TestHost.xdotool("key", "Escape");
        TestHost.ticks(2);
        return bag;
    }

    private static JsonObject configJson() throws Exception {
        // The file is parsed as it is on disk, so the asserts see only what was actually saved.
        return JsonParser.parseString(Files.readString(TestHost.configFile())).getAsJsonObject();
    }

    @Test
    void backpackTooltipListsItsLinesAndShiftShowsTheCachedPreview() {
        class_1799 bag = bagWithContents(3);
        try {                                               // advanced tooltips on
            // F3 is released in finally, so a failed key press cannot leave it held down.
            TestHost.xdotool("keydown", "F3");
            TestHost.xdotool("key", "h");
        } finally {
            TestHost.xdotool("keyup", "F3");
        }
        TestHost.clickInGame(3);
        // HOTBAR is the backpack screen's slot for hotbar 0, so the hovered tooltip is the bag's
        // own.
        TestHost.hoverSlot(HOTBAR);
        TestHost.ticks(2);
        // The last line, with the INVENTORY_ID value, appears only because advanced tooltips are
        // on; the one installed upgrade is listed with two spaces and a bullet.
        assertEquals(List.of("Basic Backpack", "Slots: 27", "Press O to open", "Shift+Right-click to place",
                "Shift-click in inventory to quick-transfer items", "Contains 2 stacks", "Upgrades:",
                "  • Magnet Upgrade", "Inventory index: " + bag.method_58694(BackpackItem.INVENTORY_ID)), tooltipLines());
        Locale locale = Locale.getDefault();
        try {                                               // a Turkish default locale lower-cases I to a dotless i
            Locale.setDefault(Locale.forLanguageTag("tr"));
            // The upgrade is swapped while the slot stays hovered, and two ticks redraw the
            // tooltip under the Turkish locale.
            UpgradeRegistry.setUpgrades(bag, new BackpackUpgrades(List.of(UpgradeType.REFILL_UPGRADE)));
            TestHost.ticks(2);
            assertTrue(tooltipLines().contains("  • Refill Upgrade"), tooltipLines().toString());
        } finally {
            // The old default locale is restored even if the assert fails, so later tests format
            // text as before.
            Locale.setDefault(locale);
        }
        // The client option is switched off directly, so the frames below no longer carry the
        // Inventory index line.
        TestHost.client().field_1690.advancedTooltips = false;

        ArcaneBackpacksConfig.get().previewCompact = true;
        holdingShift(() -> {
            class_332 frame = TestHost.client().lastFrame;
            var grid = assertInstanceOf(BackpackTooltipComponent.class, frame.tooltip.get(1));
            // With previewCompact, component 1 of the tooltip is a grid with one 18-pixel cell per
            // cached stack, so it is 2 * 18 = 36 wide and one row of 18 + 2 = 20 high.
            assertEquals(2 * 18, grid.method_32664(TestHost.client().field_1772));   // the two cached stacks
            assertEquals(18 + 2, grid.method_32661(TestHost.client().field_1772));
        });
    }

    @Test
    void otherHandledScreensShowThePreviewWithShortCounts() {
        // 1500 sticks give a count that the preview shortens, while the diamonds keep their plain
        // count of 5.
        bagWithContents(1500);
        TestHost.xdotool("key", "e");
        TestHost.ticks(2);
        assertInstanceOf(class_490.class, TestHost.client().field_1755);
        TestHost.hoverSlot(31);                             // the inventory screen's hotbar slot 0 (after armour and main)
        TestHost.ticks(2);
        // Without Shift or previewAlwaysOn, the tooltip has more than its title line but no
        // preview component.
        assertTrue(TestHost.client().lastFrame.tooltip.size() > 1);
        assertFalse(TestHost.client().lastFrame.tooltip.stream().anyMatch(c -> c instanceof BackpackTooltipComponent));

        holdingShift(() -> {
            assertInstanceOf(BackpackTooltipComponent.class, TestHost.client().lastFrame.tooltip.get(1));
            assertTrue(TestHost.client().lastFrame.texts.contains("1500"));  // Shift shows the exact count
        });
        // previewAlwaysOn takes effect on the next frame with no key held. There, counts are
        // shortened: 5 stays "5", 1500 becomes "1k", and the exact "1500" is gone.
        ArcaneBackpacksConfig.get().previewAlwaysOn = true;
        TestHost.ticks(1);
        class_332 frame = TestHost.client().lastFrame;
        assertInstanceOf(BackpackTooltipComponent.class, frame.tooltip.get(1));
        assertTrue(frame.texts.containsAll(List.of("5", "1k")));
        assertFalse(frame.texts.contains("1500"));
        TestHost.client().method_1507(null);
    }

    @Test
    void upgradeTooltipHasItsDetailLinesOnceAndTankContentsWithShift() {
        class_3222 player = holdingBackpack(true);
        player.method_31548().method_5447(9, new class_1799(UpgradeRegistry.REFILL_UPGRADE));
        class_1799 tank = new class_1799(UpgradeRegistry.TANK_UPGRADE);
        // 81000 droplets is one bucket, which the Shift view below shows as "1k mB".
        tank.method_57379(ArcaneBackpacks.TANK_COMPONENT, BackpackTank.EMPTY.addWater(81000));
        player.method_31548().method_5447(10, tank);
        TestHost.ticks(2);
        TestHost.clickInGame(3);
        TestHost.hoverSlot(MAIN);
        TestHost.ticks(2);
        // The refill upgrade's tooltip is its name plus two detail lines, with no other additions.
        assertEquals(List.of("Refill Upgrade", "Refills a used-up hotbar stack", "from the backpack"), tooltipLines());

        // The callback running again on the same lines adds nothing.
        class_1799 refill = TestHost.client().field_1724.method_31548().method_5438(9);
        // The tooltip is built again outside the screen, and the callback is run a second time on
        // the finished list. A size of 3 shows the detail lines were not added twice.
        class_1792.class_9635 ctx = class_1792.class_9635.method_59528(TestHost.client().field_1687);
        List<class_2561> lines = refill.method_7950(ctx, null, class_1836.class_1837.field_41070);
        ItemTooltipCallback.EVENT.invoker().getTooltip(refill, ctx, class_1836.class_1837.field_41070, lines);
        assertEquals(3, lines.size());

        TestHost.hoverSlot(MAIN + 1);
        TestHost.ticks(2);
        assertTrue(tooltipLines().get(3).endsWith("View stored contents"));
        holdingShift(() -> assertEquals(List.of("Stored contents:", " ● Water: 1k mB", " ● Lava: 0 mB", " ● XP: 0 XP"),
                tooltipLines().subList(3, 7)));
    }

    @Test
    void altShiftFlipsPreviewAlwaysOnOncePerPressAndSavesIt() throws Exception {
        TestHost.newWorld();
        for (String state : List.of("ON", "OFF")) {
            try {
                // Alt+Shift is held for 4 ticks, yet previewAlwaysOn must flip only once per
                // press. So the first pass expects ON and the second OFF, each time in memory, in
                // the saved file and on the action bar.
                TestHost.xdotool("keydown", "alt+shift");
                TestHost.ticks(4);
            } finally {
                TestHost.xdotool("keyup", "alt+shift");
            }
            TestHost.ticks(2);
            assertEquals(state.equals("ON"), ArcaneBackpacksConfig.get().previewAlwaysOn);
            assertEquals(state.equals("ON"), configJson().get("previewAlwaysOn").getAsBoolean());
            assertEquals("Preview Always On: " + state, TestHost.client().field_1724.getActionBarMessage().getString());
        }
    }

    private static <T extends class_339> List<T> widgets(class_437 screen, Class<T> type) {
        // distinct drops any widget listed more than once among the screen's children, so the
        // indexes the test uses count each widget once.
        return screen.method_25396().stream().filter(type::isInstance).map(type::cast).distinct().toList();
    }

    private static void type(class_342 field, String text) {
        // Clicking focuses the field, and Ctrl+A selects its old text so that the typed text
        // replaces it rather than appending.
        TestHost.clickWidget(field);
        TestHost.xdotool("key", "ctrl+a");
        TestHost.xdotool("type", text);
        TestHost.ticks(2);
    }

    @Test
    void modMenuConfigScreenSavesEditsAndKeepsOldValuesForBadNumbers() throws Exception {
        TestHost.newWorld();
        class_437 parent = new class_437(class_2561.method_43473()) {};
        // The config screen comes from the first "modmenu" entrypoint, built with parent, so that
        // the test can check it is shown again after Done.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        TestHost.client().method_1507(api.getModConfigScreenFactory().create(parent));
        class_437 screen = TestHost.client().field_1755;
        List<class_342> fields = widgets(screen, class_342.class);     // rows, columns, upgrade slots per tier; row size
        List<class_4286> boxes = widgets(screen, class_4286.class);    // 3 general, 7 tiers, 3 preview
        List<class_4185> buttons = widgets(screen, class_4185.class);  // tabs, Done, labels

        // The asserts below tie these clicks together: field 0 sets basicRows to 5 and field 3
        // gets the rejected "x" for ironRows. Box 0 turns off allowBagInBag and box 4 turns off
        // ironEnable. Button 1 changes tab, after which box 12 sets previewCompact and field 21
        // sets previewMaxRowSize. Button 2 saves.
        type(fields.get(0), "5");
        type(fields.get(3), "x");
        TestHost.clickWidget(boxes.get(0));
        TestHost.clickWidget(boxes.get(4));
        TestHost.clickWidget(buttons.get(1));
        TestHost.clickWidget(boxes.get(12));
        type(fields.get(21), "4");
        TestHost.clickWidget(buttons.get(2));

        // Saving returns to parent, and the JSON is read from disk only afterwards, so it holds
        // the saved edits.
        assertSame(parent, TestHost.client().field_1755);
        JsonObject json = configJson();
        assertEquals(5, json.get("basicRows").getAsInt());
        assertEquals(4, json.get("ironRows").getAsInt());                // "x" kept the old value
        assertFalse(json.get("allowBagInBag").getAsBoolean());
        assertFalse(json.get("ironEnable").getAsBoolean());
        assertTrue(json.get("previewCompact").getAsBoolean());
        assertEquals(4, json.get("previewMaxRowSize").getAsInt());
        TestHost.client().method_1507(null);
    }
}
