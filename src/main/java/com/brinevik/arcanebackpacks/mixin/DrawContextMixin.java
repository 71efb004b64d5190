/*
 * Replaces the stack-count overlay drawn in container slots when a stack holds more than 999
 * items, drawing its own right-aligned label with a one-pixel black shadow under white text;
 * smaller counts go to the original overlay call unchanged.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksClient;

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_465.class)
public class DrawContextMixin {

    @Redirect(
        method = "drawSlot(Lnet/minecraft/screen/slot/Slot;)V",
        at     = @At(
            value  = "INVOKE",
            target = "Lnet/minecraft/class_332;method_51432(Lnet/minecraft/class_327;Lnet/minecraft/class_1799;IILjava/lang/String;)V"
        ),
        require = 0
    )
    private void arcanebackpacks_redirectDrawStackOverlay(
            class_332 ctx, class_327 textRenderer,
            class_1799 stack, int x, int y, String originalLabel) {

        int count = stack.method_7947();
        // Up to 999 the original call runs with its original label, so ordinary stacks look
        // exactly as before.
        if (count <= 999) {
            ctx.method_51432(textRenderer, stack, x, y, originalLabel);
            return;
        }

        String label = ArcaneBackpacksClient.SHIFT_HELD
            ? String.valueOf(count)
            : fmtCount(count);

        int textWidth = textRenderer.method_1727(label);
        // Right-aligns the label: slot width 19 less a 2-pixel margin, so a 12-pixel-wide label at
        // x=0 starts at 0+19-2-12=5.
        int tx = x + 19 - 2 - textWidth;
        int ty = y + 6 + 3;

        ctx.method_51433(textRenderer, label, tx + 1, ty + 1, 0xFF000000, false);
        ctx.method_51433(textRenderer, label, tx,     ty,     0xFFFFFFFF, false);
    }

    private static String fmtCount(int count) {
        // Integer division truncates: 1,500 gives "1k" and 2,750,000 gives "2M".
        if (count >= 1_000_000) return count / 1_000_000 + "M";
        return count / 1000 + "k";
    }
}
