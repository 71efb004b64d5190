/*
 * At the end of the method that copies state from an old server player object into this one,
 * ArcaneBackpacksCommon.onPlayerClone receives both the new and the old player.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public class ServerPlayerMixin {

    /**
     * The handler runs after the original copy finishes, so the copy does not overwrite what it
     * sets.
     */
    @Inject(method = "method_14203", at = @At("TAIL"))
    private void onCopyFrom(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        class_3222 player = (class_3222)(Object) this;
        ArcaneBackpacksCommon.onPlayerClone(player, oldPlayer);
    }
}
