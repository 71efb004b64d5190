/*
 * Replaces the tooltip for a backpack under the cursor in any container screen except the backpack
 * screen, adding a grid preview of its contents taken from a client-side cache by inventory id. It
 * shows only when previews are enabled in the config and either always-on is set or a Shift key is
 * held; in every other case the original tooltip is drawn.
 */
package com.brinevik.arcanebackpacks.mixin;

import com.brinevik.arcanebackpacks.ArcaneBackpacksConfig;
import com.brinevik.arcanebackpacks.BackpackItem;
import com.brinevik.arcanebackpacks.client.BackpackTooltipData;
import com.brinevik.arcanebackpacks.client.PreviewCache;
import com.brinevik.arcanebackpacks.screen.BackpackContainerScreen;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public class HandledScreenTooltipMixin {

    @Shadow protected class_1735 field_2787;

    @Inject(
        method   = "method_2380",
        at       = @At("HEAD"),
        cancellable = true,
        require  = 0
    )
    private void arcane_drawPreviewTooltip(class_332 ctx, int mouseX, int mouseY, CallbackInfo ci) {
        // Inside the backpack's own screen the original tooltip is kept.
        if ((Object) this instanceof BackpackContainerScreen) return;

        if (this.field_2787 == null || this.field_2787.method_7677().method_7960()) return;
        class_1799 stack = this.field_2787.method_7677();
        if (!(stack.method_7909() instanceof BackpackItem)) return;
        BackpackItem bpItem = (BackpackItem) stack.method_7909();

        ArcaneBackpacksConfig cfg = ArcaneBackpacksConfig.get();
        if (!cfg.previewEnabled) return;

        if (!cfg.previewAlwaysOn) {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.method_22683() == null) return;
            long win = mc.method_22683().method_4490();
            // Both Shift keys are polled straight from the GLFW window handle, so the check does
            // not depend on key events reaching this screen.
            boolean shiftHeld = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_SHIFT)  == GLFW.GLFW_PRESS
                             || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
            if (!shiftHeld) return;
        }

        Integer invId = stack.method_58694(BackpackItem.INVENTORY_ID);
        if (invId == null) return;

        List<class_1799> preview = PreviewCache.get(invId);
        // With nothing cached the preview is still built from an empty list rather than falling
        // back to the original tooltip.
        if (preview == null) preview = Collections.emptyList();

        // The text lines come from the stack's own tooltip with the basic flag, so the usual name
        // and lore lines are kept alongside the preview.
        List<class_2561> lines = stack.method_7950(
            class_1792.class_9635.method_59528(
                class_310.method_1551() != null ? class_310.method_1551().field_1687 : null),
            class_310.method_1551() != null ? class_310.method_1551().field_1724 : null,
            class_1836.class_1837.field_41070
        );

        BackpackTooltipData data = new BackpackTooltipData(preview, bpItem.getType().getColumns(), bpItem.getType());
        ctx.method_64038(
            class_310.method_1551().field_1772,
            lines,
            Optional.of(data),
            mouseX, mouseY
        );
        // Cancelling skips the original tooltip drawing, so the tooltip is not drawn twice.
        ci.cancel();
    }
}
