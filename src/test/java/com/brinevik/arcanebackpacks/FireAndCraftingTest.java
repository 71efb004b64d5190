/*
 * Runs a test world through TestHost to check two behaviours driven by the config. Item entities
 * holding backpacks survive fire only while canBackpacksBurn is off. The loaded crafting recipes
 * turn a bag into the next tier and keep its custom name and icon. craftRing builds a nine-stack
 * grid and passes it to the server's data loader, so each result depends on which recipes that
 * loader has taken in. The recipe-loading test changes config flags and a world data pack file,
 * then calls TestHost.restart so the load conditions are checked again.
 */
package com.brinevik.arcanebackpacks;

import static com.brinevik.arcanebackpacks.BackpackInventoryTest.backpack;
import static com.brinevik.arcanebackpacks.BackpackInventoryTest.item;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_9334;
import net.minecraft.class_9694;
import net.minecraft.server.DataPackLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Job 21 (fireproof backpacks) and job 23 (crafting higher tiers through the loaded recipes). */
class FireAndCraftingTest {

    /** An item entity lying in fire 10 blocks from the player (out of pickup reach). */
    private static class_1542 inFire(class_3222 player, class_1799 stack) {
        // x = 10 keeps the entity out of pickup reach, so it stays on the ground for all 20 ticks.
        // setInFire marks it as burning directly, and no fire block is placed.
        class_1542 entity = new class_1542(player.method_73183(), 10, 0, 0, stack);
        entity.setInFire(true);
        // The entity is added to the player's world and returned so the caller can check
        // afterwards whether it burned away.
        player.method_73183().method_8649(entity);
        return entity;
    }

    @Test
    void backpacksSurviveFireOnlyWhenTheyMayNotBurn() {
        class_3222 player = TestHost.newWorld();
        // The flag is set before either entity is spawned and ticked.
        ArcaneBackpacksConfig.get().canBackpacksBurn = false;
        class_1542 bag = inFire(player, backpack());
        // The diamond is the control. It lies in the same fire for the same ticks, so the bag
        // surviving must be due to the flag and not to a fire that never acts.
        class_1542 diamond = inFire(player, new class_1799(item("diamond")));
        // 20 ticks is long enough for the diamond to be gone, and the second assertion checks
        // that.
        TestHost.ticks(20);
        assertFalse(bag.method_31481(), "a backpack is fireproof with canBackpacksBurn off");
        assertTrue(diamond.method_31481(), "other items still burn");

        // The first bag is left in the world, and only the entity spawned after this flag change
        // is checked.
        ArcaneBackpacksConfig.get().canBackpacksBurn = true;
        class_1542 burning = inFire(player, backpack());
        TestHost.ticks(20);
        assertTrue(burning.method_31481(), "with canBackpacksBurn on a backpack burns");
    }

    /** A 3x3 grid: the material all round, the given stack in the middle. */
    private static class_1799 craftRing(String material, class_1799 middle) {
        List<class_1799> grid = new ArrayList<>();
        // Index 4 is the centre cell of the nine, so the given stack sits in the middle with eight
        // material stacks around it.
        for (int i = 0; i < 9; i++) grid.add(i == 4 ? middle : new class_1799(item(material)));
        MinecraftServer server = MinecraftServer.current();
        // The grid is matched against the recipes the server's data has loaded. A grid that no
        // recipe matches gives an empty stack, which the chest check below relies on.
        return server.getData().craft(new class_9694(3, 3, grid), server.getOverworld());
    }

    private static DataPackLoader data() {
        return MinecraftServer.current().getData();
    }

    private static class_2960 recipe(String tier) {
        // Ids take the form arcanebackpacks:<tier>_backpack, e.g. "iron" gives
        // arcanebackpacks:iron_backpack.
        return class_2960.method_60655("arcanebackpacks", tier + "_backpack");
    }

    @Test
    void craftingTheNextTierKeepsNameAndIcon() {
        TestHost.newWorld();
        class_1799 basic = backpack();
        // The name and icon are put on the input bag so the crafted result can be checked for
        // both.
        basic.method_57379(class_9334.field_49631, class_2561.method_43470("Loot"));
        BackpackItem.setIcon(basic, new class_1799(item("diamond")));

        class_1799 iron = craftRing("iron_ingot", basic);
        assertSame(BackpackType.IRON.getItem(), iron.method_7909());
        assertEquals("Loot", iron.method_58694(class_9334.field_49631).getString());
        assertSame(item("diamond"), BackpackItem.getIcon(iron).method_7909());

        // Without a name or icon the result carries none; a wrong middle item crafts nothing.
        class_1799 plain = craftRing("iron_ingot", backpack());
        assertSame(BackpackType.IRON.getItem(), plain.method_7909());
        // Neither the name nor the icon component may appear on a bag crafted from a plain one.
        assertFalse(plain.method_57826(class_9334.field_49631) || plain.method_57826(BackpackItem.ICON_ITEM));
        // A chest in the middle matches no tier recipe, so craft returns an empty stack.
        assertTrue(craftRing("iron_ingot", new class_1799(item("chest"))).method_7960());
        // With no silver ingot tag, gold crafts from a copper bag.
        assertSame(BackpackType.GOLD.getItem(), craftRing("gold_ingot", new class_1799(BackpackType.COPPER.getItem())).method_7909());
    }

    @Test
    void conditionsDecideWhichRecipesLoad() throws IOException {
        TestHost.newWorld();
        // Silver is left out here because its recipe needs a populated silver ingot tag, and none
        // exists yet.
        for (String tier : new String[] {"basic", "iron", "copper", "gold", "diamond", "obsidian"}) {
            assertNotNull(data().recipe(recipe(tier)), tier);
        }
        assertNull(data().recipe(recipe("silver")), "no silver ingots: no silver recipe");

        // The change only affects which recipes load after TestHost.restart reloads the data.
        ArcaneBackpacksConfig.get().ironEnable = false;
        TestHost.restart();
        assertNull(data().recipe(recipe("iron")), "a disabled tier's recipe is not loaded");
        assertNotNull(data().recipe(recipe("copper")));

        // A world data pack supplies the silver ingot tag: empty first, then naming iron ingots.
        Path tag = MinecraftServer.current().method_27050(class_5218.field_24188)
                .resolve("datapacks/silver/data/c/tags/item/ingots/silver.json");
        // The data pack folder is created under the world directory so the tag file can be
        // written. The next restart picks it up.
        Files.createDirectories(tag.getParent());
        Files.writeString(tag, "{\"values\": []}");
        TestHost.restart();
        // The empty values array still defines the tag, yet the silver recipe stays unloaded.
        assertNull(data().recipe(recipe("silver")), "an empty tag does not count");

        Files.writeString(tag, "{\"values\": [\"minecraft:iron_ingot\"]}");
        TestHost.restart();
        assertNotNull(data().recipe(recipe("silver")));
        // Iron ingots now match #c:ingots/silver, so a ring of them around a copper bag crafts the
        // silver tier.
        class_1799 silver = craftRing("iron_ingot", new class_1799(BackpackType.COPPER.getItem()));
        assertSame(BackpackType.SILVER.getItem(), silver.method_7909(), "#c:ingots/silver matches the tagged item");

        // The tag is still populated, so the recipe disappearing here shows that the tier's
        // enabled flag is checked as well.
        ArcaneBackpacksConfig.get().silverEnable = false;
        TestHost.restart();
        assertNull(data().recipe(recipe("silver")), "both conditions must pass");
    }
}
