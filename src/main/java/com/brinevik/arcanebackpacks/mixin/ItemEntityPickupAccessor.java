/*
 * Exposes the item entity's field_7202 counter as a read-only getter for code outside the mixin.
 */
package com.brinevik.arcanebackpacks.mixin;

import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1542.class)
public interface ItemEntityPickupAccessor {

    @Accessor("field_7202")
    int arcanebackpacks_getPickupDelay();
}
