/*
 * Changes item entities in three ways: on the first tick it reports entities that look
 * player-dropped to UpgradeTickHandler, it makes backpack items fire-immune when the config
 * forbids burning, and on the server it lets a void upgrade on a carried or worn backpack destroy
 * a matching item before pickup. The pickup check skips any entity id in UpgradeTickHandler's
 * PLAYER_DROPPED_ENTITY_IDS set.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.storage.BackpackInventory;
import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;
import com.brinevik.arcanebackpacks.upgrade.BackpackUpgrades;
import com.brinevik.arcanebackpacks.upgrade.UpgradeRegistry;
import com.brinevik.arcanebackpacks.upgrade.UpgradeTickHandler;
import com.brinevik.arcanebackpacks.upgrade.UpgradeType;
import com.brinevik.arcanebackpacks.upgrade.VoidSettings;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3545;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1542.class)
public class ItemEntityMixin {

    /**
     * The entity's own field_7202 counter; a value of exactly 40 on the first tick is taken as a
     * player drop.
     */
    @Shadow private int field_7202;

    @Unique private boolean arcanebackpacks_playerDropped = false;
    /**
     * Makes the drop check run once per entity, at the head of its first tick, before the tick
     * body can change field_7202.
     */
    @Unique private boolean arcanebackpacks_checkedDrop   = false;

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void arcanebackpacks_onTick(CallbackInfo ci) {
        if (arcanebackpacks_checkedDrop) return;
        arcanebackpacks_checkedDrop = true;
        // Only an exact 40 counts; any other starting value leaves the entity unmarked.
        if (this.field_7202 == 40) {
            arcanebackpacks_playerDropped = true;
            UpgradeTickHandler.markPlayerDropped(((class_1542)(Object)this).method_5628());
        }
    }

    @Inject(method = "method_5753()Z", at = @At("RETURN"), cancellable = true)
    private void isFireImmune(CallbackInfoReturnable<Boolean> ci) {
        // Only a false result is changed: items already immune stay true, and non-backpack items
        // are untouched.
        if (!ci.getReturnValue() &&
                !ArcaneBackpacksConfig.canBackpacksBurn() &&
                ((class_1542) (Object) this).method_6983().method_7909() instanceof BackpackItem) {
            ci.setReturnValue(true);
        }
    }

    /**
     * Server side only. Before pickup, the first backpack with a void upgrade whose filter matches
     * the item consumes it.
     */
    @Inject(method = "method_5694", at = @At("HEAD"), cancellable = true, require = 0)
    private void voidOnPickup(class_1657 player, CallbackInfo ci) {
        // Returns on a client world, so voiding happens only on the server.
        if (player.method_73183().method_8608()) return;
        class_1542 self = (class_1542)(Object)this;
        // Entities already removed are skipped, so one item is not voided twice.
        if (self.method_31481()) return;

        class_1799 dropped = self.method_6983();
        if (dropped.method_7960()) return;

        // Items whose id is in the player-dropped set are never voided here.
        if (UpgradeTickHandler.PLAYER_DROPPED_ENTITY_IDS.contains(self.method_5628())) return;

        // Main-inventory backpacks are gathered first, then worn trinket backpacks, so the first
        // match in that order wins.
        List<class_1799> allBackpacks = new ArrayList<>();

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 invStack = player.method_31548().method_5438(i);
            if (!invStack.method_7960() && invStack.method_7909() instanceof BackpackItem) {
                allBackpacks.add(invStack);
            }
        }

        // The trinket lookup runs only for server players; any exception there leaves just the
        // inventory backpacks in the list.
        if (player instanceof class_3222 sp) {
            try {
                Optional<TrinketComponent> opt =
                    TrinketsApi.getTrinketComponent(sp);
                if (opt.isPresent()) {
                    for (class_3545<SlotReference, class_1799> pair
                            : opt.get().getAllEquipped()) {
                        if (!pair.method_15441().method_7960()
                                && pair.method_15441().method_7909() instanceof BackpackItem) {
                            allBackpacks.add(pair.method_15441());
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        for (class_1799 bp : allBackpacks) {
            BackpackUpgrades upgrades = UpgradeRegistry.getUpgrades(bp);
            boolean hasVoid = upgrades.has(UpgradeType.VOID_UPGRADE) ||
                              upgrades.has(UpgradeType.VOID_UPGRADE_ADVANCED);
            if (!hasVoid) continue;

            Integer invId = bp.method_58694(BackpackItem.INVENTORY_ID);
            if (invId == null) continue;
            BackpackInventory bpInv = BackpackStorageManager.getInventory(invId);
            if (bpInv == null) continue;

            // Without stored settings an empty default of the upgrade's tier is used; the advanced
            // default wins when both upgrades are present.
            VoidSettings settings = bp.method_58694(BackpackItem.VOID_SETTINGS);
            if (settings == null) {
                settings = upgrades.has(UpgradeType.VOID_UPGRADE_ADVANCED)
                    ? VoidSettings.EMPTY_ADVANCED : VoidSettings.EMPTY_BASIC;
            }

            // A backpack whose filter rejects the item is skipped and the next one is tried.
            if (!settings.matches(dropped)) continue;

            // In overflow mode the item is first inserted into the bag and what does not fit is
            // voided, as on the tick path; without it every matching item is destroyed outright.
            // Either way the entity is removed and pickup is cancelled.
            if (settings.voidOnOverflow()) {
                UpgradeTickHandler.insertIntoBagPublic(bpInv, dropped.method_7972(), upgrades);
            }
            self.method_31472();
            ci.cancel();
            // Returning here stops at the first bag that takes the item, so later bags are not
            // consulted.
            return;
        }
    }
}
