package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;
import com.brinevik.arcanebackpacks.BackpackItem;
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

/**
 * Stores the player's kept backpacks and hooks death, save and load.
 */
@Mixin(class_1657.class)
public class PlayerMixin implements ArcaneBackpacksPlayer {

    /**
     * Null and empty are treated alike: the setter and the loader keep empty as null.
     */
    private List<class_1799> backpacks;

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void onDeath(class_1282 damageSource, CallbackInfo ci) {
        ArcaneBackpacksCommon.onPlayerDeath((class_1657) (Object) this);
    }

    @Inject(method = "method_5652", at = @At("TAIL"))
    private void writeCustomData(class_11372 view, CallbackInfo ci) {
        // Only inventory ids are saved. A stack without an id is written as -1, and nothing is
        // written when the list is empty.
        if (backpacks != null && backpacks.size() > 0) {
            int[] backpackIds = new int[backpacks.size()];
            for (int i = 0; i < backpacks.size(); i++) {
                class_1799 stack = backpacks.get(i);
                backpackIds[i] = stack.method_57826(BackpackItem.INVENTORY_ID) ?
                    ((Integer) stack.method_58694(BackpackItem.INVENTORY_ID)).intValue() : -1;
            }
            view.method_71473("arcanebackpacks:backpacks", backpackIds);
        }
    }

    @Inject(method = "method_5749", at = @At("TAIL"))
    private void readCustomData(class_11368 view, CallbackInfo ci) {
        Optional<int[]> backpackIds = view.method_71442("arcanebackpacks:backpacks");
        if (backpackIds.isPresent()) {
            int[] ids = backpackIds.get();
            // Loading restores one empty placeholder stack per saved id, so the list keeps its
            // length but not its stacks.
            backpacks = new ArrayList<>(ids.length);
            for (int i = 0; i < ids.length; i++) {
                backpacks.add(class_1799.field_8037);
            }
            if (backpacks.isEmpty()) {
                backpacks = null;
            }
        }
    }

    @Override
    public void setBackpacks(List<class_1799> backpacks) {
        this.backpacks = (backpacks != null && !backpacks.isEmpty()) ? backpacks : null;
    }

    @Override
    public List<class_1799> getBackpacks() {
        return backpacks;
    }
}
