/*
 * A 20 by 20 button that draws the icon_slot texture, then whatever stack backpackSupplier returns
 * at draw time. Pressing it runs openSelectionScreen, and ICON_TEXT serves as both its label and
 * its tooltip.
 */
package com.brinevik.arcanebackpacks.screen.customization;

import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

public class IconSlotButton extends class_4185 {

    private static final class_2960 ICON_SLOT_TEXTURE =
            class_2960.method_60655("arcanebackpacks", "gui/icon_slot");
    private static final class_2561 ICON_TEXT =
            class_2561.method_43471("arcanebackpacks.customization_screen.icon");

    private final class_1268 hand;
    private final Supplier<class_1799> backpackSupplier;

    public IconSlotButton(int x, int y, class_1268 hand,
                          Supplier<class_1799> backpack, Runnable openSelectionScreen) {
        super(x, y, 20, 20, ICON_TEXT, b -> openSelectionScreen.run(), class_4185.field_40754);
        this.hand = hand;
        this.backpackSupplier = backpack;
        this.method_47400(class_7919.method_47407(ICON_TEXT));
    }

    @Override
    protected void method_75752(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_52706(class_10799.field_56883, ICON_SLOT_TEXTURE,
                this.method_46426(), this.method_46427(), this.field_22758, this.field_22759);
        // The supplier is queried on every draw, so the shown stack follows the current backpack.
        // Offsetting by 2 centres a 16 pixel item in the 20 pixel slot.
        graphics.method_51427(backpackSupplier.get(), this.method_46426() + 2, this.method_46427() + 2);
    }
}
