/*
 * Stores one backpack stack per placed block and persists it under the key "backpack" with the
 * stack codec.
 */
package com.brinevik.arcanebackpacks.block;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Holds the placed backpack's stack, which carries the inventory index, name, icon and upgrades.
 */
public class BackpackBlockEntity extends class_2586 {
    public class_1799 backpackStack = class_1799.field_8037;

    public BackpackBlockEntity(class_2338 pos, class_2680 state) {
        super(BackpackBlock.BLOCK_ENTITY_TYPE, pos, state);
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        // An empty stack is not written, so the key is absent and reading falls back to the empty
        // stack.
        if (!backpackStack.method_7960()) view.method_71468("backpack", class_1799.field_24671, backpackStack);
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        // With no entry the Optional is empty, and the field becomes the empty stack rather than
        // null.
        backpackStack = view.method_71426("backpack", class_1799.field_24671).orElse(class_1799.field_8037);
    }
}
