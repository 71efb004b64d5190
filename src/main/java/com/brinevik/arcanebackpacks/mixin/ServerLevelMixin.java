/*
 * Hooks the end of the server world's save method so backpack storage is saved along with the
 * world, unless that call suppresses saving.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.storage.BackpackStorageManager;

import net.minecraft.class_3218;
import net.minecraft.class_3536;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3218.class)
public class ServerLevelMixin {

    /**
     * TAIL: runs after the world's own save work has finished.
     */
    @Inject(method = "method_14176", at = @At("TAIL"))
    private void save(class_3536 progressListener, boolean flush, boolean suppressSave, CallbackInfo ci) {
        if (!suppressSave)
            BackpackStorageManager.onLevelSave((class_3218)(Object) this);
    }
}
