/*
 * Targets the item stack class but adds no members or injections.
 */
package com.brinevik.arcanebackpacks.mixin;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1799.class)
public class ItemStackMixin {

}
