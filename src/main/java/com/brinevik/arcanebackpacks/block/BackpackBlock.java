package com.brinevik.arcanebackpacks.block;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * A placed backpack of one tier; its block entity holds the backpack stack.
 */
public class BackpackBlock extends class_2248 implements class_2343 {
    public static class_2591<BackpackBlockEntity> BLOCK_ENTITY_TYPE;

    public BackpackBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BackpackBlockEntity(pos, state);
    }
}
