package com.brinevik.arcanebackpacks;

import com.brinevik.arcanebackpacks.client.BackpackTooltipComponent;
import com.brinevik.arcanebackpacks.client.BackpackTooltipData;
import com.brinevik.arcanebackpacks.packets.PacketOpenBag;
import com.brinevik.arcanebackpacks.packets.PacketQuickTransfer;
import com.brinevik.arcanebackpacks.packets.PacketToggleMagnet;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;
import com.brinevik.arcanebackpacks.screen.UpgradeScreen;
import com.brinevik.arcanebackpacks.screen.customization.BackpackCustomizationScreen;
import com.brinevik.arcanebackpacks.upgrade.UpgradeItem;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3545;
import net.minecraft.class_3675;
import net.minecraft.class_3929;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ArcaneBackpacksClient implements ClientModInitializer {

    /** Updated each client tick with whether Shift is held. Read by the upgrade tooltip callback. */
    public static volatile boolean SHIFT_HELD = false;

    public static class_304 OPEN_BAG_KEY;
    public static class_304 QUICK_TRANSFER_KEY;
    public static class_304 MAGNET_TOGGLE_KEY;
    /** Track whether Alt+Shift was pressed last tick (rising-edge detection for preview toggle). */
    private static boolean lastAltShift = false;
    
    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(ArcaneBackpacks.MOD_ID, "keys"));

    @Override
    public void onInitializeClient() {
        class_3929.method_17542(ArcaneBackpacks.CONTAINER_TYPE, BackpackContainerScreen::new);

        OPEN_BAG_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("arcanebackpacks.keys.openbag", class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_O, CATEGORY));
        QUICK_TRANSFER_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("arcanebackpacks.keys.quicktransfer", class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_UNKNOWN, CATEGORY));
        MAGNET_TOGGLE_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("key.arcanebackpacks.magnet_toggle", GLFW.GLFW_KEY_UNKNOWN, CATEGORY));

        TooltipComponentCallback.EVENT.register(data -> {
            if (data instanceof BackpackTooltipData d)
                return new BackpackTooltipComponent(d);
            return null;
        });

        // Append upgrade effect description (and optional shift-preview) to upgrade item tooltips.
        ItemTooltipCallback.EVENT.register((stack, context, tooltipType, lines) -> {
            if (!(stack.method_7909() instanceof UpgradeItem upgrade)) return;

            // Determine the text of the first desc line (detail1 or desc fallback).
            String firstLineKey = upgrade.getDescKey().replace(".desc", ".detail1");
            String firstLine = class_2561.method_43471(firstLineKey).getString();
            if (firstLine.equals(firstLineKey)) {
                firstLine = class_2561.method_43471(upgrade.getDescKey()).getString();
            }

            // Deduplicate: if the first line is already present, skip
            String checkLine = firstLine;
            // The tooltip callback may run more than once on the same line list; this stops the
            // description from being added twice.
            if (lines.stream().anyMatch(t -> t.getString().equals(checkLine))) return;

            // Always-visible description — inserted right after the item name (index 0).
            // Show up to 5 detail lines; stop early when a key is missing.
            int insertAt = 1;
            // Lines go in at index 1 onward, keeping the item name at index 0; detail1..detail5 at
            // most, stopping at the first gap, so detail3 without detail2 is never shown.
            for (int i = 1; i <= 5; i++) {
                String lineKey = upgrade.getDescKey().replace(".desc", ".detail" + i);
                String translated = class_2561.method_43471(lineKey).getString();
                if (translated.equals(lineKey)) break;
                lines.add(insertAt++, class_2561.method_43471(lineKey).method_27692(class_124.field_1080));
            }
            // If no detail keys were found, add the base desc key as a single fallback.
            if (insertAt == 1) {
                lines.add(1, class_2561.method_43471(upgrade.getDescKey()).method_27692(class_124.field_1080));
            }

            // Shift hint or shift-preview content
            if (SHIFT_HELD) {
                upgrade.addShiftTooltip(stack, lines);
            } else if (upgrade.hasShiftContent(stack)) {
                lines.add(class_2561.method_43470("§8[Shift] §7View stored contents"));
            }
        });

        // Handle input events each client tick
       ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (OPEN_BAG_KEY.method_1436()) {
                onOpenBagKey();
            }
            if (QUICK_TRANSFER_KEY.method_1436()) {
                onQuickTransfer(client);
            }
            // Track Shift state for the tooltip callback (polled directly from the window).
            long window = client.method_22683().method_4490();
            // Polled straight from the window so it is still correct while a screen holds input
            // focus.
            SHIFT_HELD = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                      || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            if (MAGNET_TOGGLE_KEY.method_1436()) {
                toggleMagnet(client);
            }
            // Shift+Alt preview toggle — detect rising edge and toggle once.
            checkAltShiftToggle(client);
        });
    }

    public static void openBackpackRenameScreen(
            int bagSlot, String currentName,
            com.brinevik.arcanebackpacks.BackpackType type,
            class_2338 blockPos) {
        class_310.method_1551().method_1507(
                new BackpackCustomizationScreen(bagSlot, currentName, type, blockPos));
    }

    public static void openUpgradeScreen(class_1268 hand) {
        class_310.method_1551().method_1507(new UpgradeScreen(hand));
    }

    public static void onOpenBagKey() {
        class_310 mc = class_310.method_1551();
        // Does nothing with no world loaded or with any screen open, so typing in a GUI cannot
        // open a bag.
        if (mc.field_1687 == null || mc.field_1755 != null) return;
        ArcaneBackpacks.CHANNEL.sendToServer(new PacketOpenBag());
    }

    /**
     * Polls Shift+Alt each client tick.
     * On the rising edge (both just became held), toggles the preview setting, saves the config
     * and shows the new state on the action bar.
     */
    private static void checkAltShiftToggle(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        long win = mc.method_22683().method_4490();
        boolean altHeld   = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_ALT)   == GLFW.GLFW_PRESS
                          || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_ALT)  == GLFW.GLFW_PRESS;
        boolean shiftHeld = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                          || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_SHIFT)== GLFW.GLFW_PRESS;
        boolean both = altHeld && shiftHeld;
        if (both && !lastAltShift) {
            // Rising edge — toggle preview setting client-side
            ArcaneBackpacksConfig cfg = ArcaneBackpacksConfig.get();
            cfg.previewAlwaysOn = !cfg.previewAlwaysOn;
            // The toggle is saved at once, so it persists across restarts.
            ArcaneBackpacksConfig.save();
            mc.field_1724.method_7353(
                class_2561.method_43470("Preview Always On: ").method_10852(
                    class_2561.method_43470(cfg.previewAlwaysOn ? "ON" : "OFF")
                        .method_27692(cfg.previewAlwaysOn ? class_124.field_1060 : class_124.field_1061)),
                true);
        }
        // Updated on every tick, including ticks without a toggle, so the edge is measured against
        // the previous tick.
        lastAltShift = both;
    }

    /**
     * Asks the server to quick-transfer into the first backpack found in the player inventory,
     * falling back to Trinkets slots.
     * All move logic is server-authoritative via PacketQuickTransfer — no client-side item moves.
     */
    public static void onQuickTransfer(class_310 mc) {
        if (mc.field_1687 == null || mc.field_1755 != null) return;
        class_1661 inv = mc.field_1724.method_31548();
        // The first backpack by inventory index wins; its slot index is sent to the server.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7909() instanceof com.brinevik.arcanebackpacks.BackpackItem) {
                ArcaneBackpacks.CHANNEL.sendToServer(new PacketQuickTransfer(i));
                return;
            }
        }
        // No backpack in regular inventory — check Trinkets slots
        try {
            Optional<TrinketComponent> comp =
                TrinketsApi.getTrinketComponent(mc.field_1724);
            if (comp.isPresent()) {
                for (class_3545<SlotReference, class_1799> pair : comp.get().getAllEquipped()) {
                    if (pair.method_15441().method_7909() instanceof com.brinevik.arcanebackpacks.BackpackItem) {
                        // -1 tells the server to look in the Trinkets slots, since a trinket slot
                        // has no inventory index.
                        ArcaneBackpacks.CHANNEL.sendToServer(new PacketQuickTransfer(-1));
                        return;
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    public static class_2561 getKeyBindCharacter() {
        // Null when the key is unbound, so callers can omit the key hint.
        return OPEN_BAG_KEY != null && !OPEN_BAG_KEY.method_1415()
                ? OPEN_BAG_KEY.method_16007()
                : null;
    }

    /** Sends PacketToggleMagnet to the server. */
    private static void toggleMagnet(class_310 client) {
        ArcaneBackpacks.CHANNEL.sendToServer(new PacketToggleMagnet());
        // Local feedback on the action bar
        if (client.field_1724 != null) {
            client.field_1724.method_7353(
                    class_2561.method_43470("Magnet: toggling..."), true);
        }
    }
}
