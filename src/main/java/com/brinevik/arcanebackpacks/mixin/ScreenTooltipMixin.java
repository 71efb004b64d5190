/*
 * Appends a pending backpack preview component, left in PreviewState, to the next tooltip drawn,
 * then clears it so it is shown once.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.client.BackpackTooltipComponent;
import com.brinevik.arcanebackpacks.client.PreviewState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_5684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_332.class)
public class ScreenTooltipMixin {

    @ModifyVariable(
        method   = "drawTooltip(Lnet/minecraft/client/font/TextRenderer;Ljava/util/List;IILnet/minecraft/client/gui/tooltip/TooltipPositioner;)V",
        at       = @At("HEAD"),
        require  = 0,
        argsOnly = true
    )
    private List<class_5684> arcane_addPreview(List<class_5684> original) {
        // With nothing pending, the argument passes through unchanged.
        if (PreviewState.pending == null) return original;
        // If the tooltip already has a backpack component, the pending one is dropped so two
        // previews are never drawn.
        for (class_5684 c : original) {
            if (c instanceof BackpackTooltipComponent) {
                PreviewState.pending = null;
                return original;
            }
        }
        List<class_5684> mutable = new ArrayList<>(original);
        mutable.add(PreviewState.pending);
        PreviewState.pending = null;
        return mutable;
    }
}
