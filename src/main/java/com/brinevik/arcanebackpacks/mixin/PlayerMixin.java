/*
 * Gives every player a list of kept backpack stacks, exposed through the ArcaneBackpacksPlayer
 * interface and saved to and loaded from the player's data under one key. ArcaneBackpacksCommon's
 * death handler runs at the start of each death.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;
import com.brinevik.arcanebackpacks.extensions.ArcaneBackpacksPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public class PlayerMixin implements ArcaneBackpacksPlayer {

    /**
     * Null stands for no kept backpacks; the setter and the loader never leave an empty list here.
     */
    private List<class_1799> backpacks;

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void onDeath(class_1282 damageSource, CallbackInfo ci) {
        // Injected at the head, so the handler runs before any of the original death method.
        ArcaneBackpacksCommon.onPlayerDeath((class_1657) (Object) this);
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void writeCustomData(class_11372 view, CallbackInfo ci) {
        // The kept stacks are saved with the item stack codec, as the player's inventory is;
        // nothing is written when the list is empty.
        if (backpacks != null && backpacks.size() > 0) {
            view.method_71468("arcanebackpacks:backpacks", class_1799.field_24671.listOf(), backpacks);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void readCustomData(class_11368 view, CallbackInfo ci) {
        // A missing key leaves the current list untouched, and a saved empty list becomes null.
        Optional<List<class_1799>> saved = view.method_71426("arcanebackpacks:backpacks", class_1799.field_24671.listOf());
        if (saved.isPresent()) {
            backpacks = new ArrayList<>(saved.get());
            if (backpacks.isEmpty()) {
                backpacks = null;
            }
        }
    }

    @Override
    public void setBackpacks(List<class_1799> backpacks) {
        // A null or empty argument is stored as null, so callers must null-check what getBackpacks
        // returns.
        this.backpacks = (backpacks != null && !backpacks.isEmpty()) ? backpacks : null;
    }

    @Override
    public List<class_1799> getBackpacks() {
        return backpacks;
    }
}
