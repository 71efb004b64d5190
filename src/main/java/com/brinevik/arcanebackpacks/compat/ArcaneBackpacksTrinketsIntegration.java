package com.brinevik.arcanebackpacks.compat;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;
import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.extensions.ArcaneBackpacksPlayer;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketEnums;
import dev.emi.trinkets.api.TrinketsApi;
import dev.emi.trinkets.api.event.TrinketDropCallback;

import java.util.ArrayList;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Bridges the backpack keep-on-death rule into the Trinkets drop event and lets a backpack worn in
 * a trinket slot be opened.
 */
public class ArcaneBackpacksTrinketsIntegration {

    /**
     * Registers the drop rule once. Non-player entities, the config being off, or a non-backpack
     * stack all pass the incoming rule through unchanged.
     */
    public static void registerDropCallback() {
        TrinketDropCallback.EVENT.register(
            (TrinketEnums.DropRule rule, class_1799 stack, SlotReference slot, class_1309 entity) -> {
                if (entity instanceof class_1657 player) {
                    if (!ArcaneBackpacksConfig.keepBackpacksOnDeath()) {
                        return rule;
                    }
                    if (!(stack.method_7909() instanceof BackpackItem)) {
                        return rule;
                    }
                    // The stored list may be null because setBackpacks turns an empty list into
                    // null, so one is created on the first kept backpack and stored once filled.
                    var list = ((ArcaneBackpacksPlayer) player).getBackpacks();
                    if (list == null) {
                        list = new ArrayList<>();
                        ((ArcaneBackpacksPlayer) player).setBackpacks(list);
                    }
                    // A copy is recorded for the respawned player, and DESTROY takes the worn stack
                    // out without dropping it (KEEP would leave it worn as well: two bags).
                    list.add(stack.method_7972());
                    ((ArcaneBackpacksPlayer) player).setBackpacks(list);
                    return TrinketEnums.DropRule.DESTROY;
                }
                return rule;
            }
        );
    }

    /**
     * Opens the first equipped backpack found in trinket slots. Returns false when the player has
     * no trinket component or wears no backpack.
     */
    public static boolean openBackpack(class_1657 player) {
        return TrinketsApi.getTrinketComponent(player)
            .map(trinketComponent -> {
                for (var pair : trinketComponent.getAllEquipped()) {
                    if (pair.method_15441().method_7909() instanceof BackpackItem) {
                        // The last argument is -1 here, in place of a player inventory slot
                        // number.
                        ArcaneBackpacksCommon.openBackpackInventory(pair.method_15441(), player, -1);
                        return true;
                    }
                }
                return false;
            })
            .orElse(false);
    }

    /**
     * The first backpack worn in a trinket slot, or the empty stack when there is none or the
     * lookup fails.
     */
    public static class_1799 wornBackpack(class_1657 player) {
        try {
            var opt = TrinketsApi.getTrinketComponent(player);
            if (opt.isPresent()) {
                for (var pair : opt.get().getAllEquipped()) {
                    if (pair.method_15441().method_7909() instanceof BackpackItem) return pair.method_15441();
                }
            }
        } catch (Exception ignored) {}
        return class_1799.field_8037;
    }
}
