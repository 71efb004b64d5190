/*
 * Places a backpack as a block. Its block entity, created per position by method_10123, stores the
 * backpack stack. Using the block reads that stack and, when method_8608 is false, opens the
 * backpack's inventory with bag slot -1 and the block position, which ties the container to the
 * block rather than to an inventory slot. Breaking the block spawns a copy of the stack as an item
 * and clears the stored stack before the superclass break handling runs.
 */
package com.brinevik.arcanebackpacks.block;

import com.brinevik.arcanebackpacks.ArcaneBackpacksCommon;

import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/**
 * A placed backpack of one tier; its block entity holds the backpack stack. Using the block opens
 * that backpack, breaking it drops the stack.
 */
public class BackpackBlock extends class_2248 implements class_2343 {
    /**
     * Static and assigned outside this class. BackpackBlockEntity's constructor reads it, so it
     * must be set before any entity is created.
     */
    public static class_2591<BackpackBlockEntity> BLOCK_ENTITY_TYPE;

    public BackpackBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BackpackBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        // An entity of another type, or an empty stored stack, ends the use early without opening
        // anything.
        if (!(world.method_8321(pos) instanceof BackpackBlockEntity be) || be.backpackStack.method_7960())
            return class_1269.field_5811;
        // The bag slot is -1: the backpack is not in the player's inventory.
        if (!world.method_8608()) ArcaneBackpacksCommon.openBackpackInventory(be.backpackStack, player, -1, pos);
        return class_1269.field_5812;
    }

    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        if (!world.method_8608() && world.method_8321(pos) instanceof BackpackBlockEntity be && !be.backpackStack.method_7960()) {
            // Adding 0.5 on each axis puts the item at the block's centre. A copy is spawned
            // because the entity's own stack is cleared right after.
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5, be.backpackStack.method_7972()));
            // Clearing after the drop means a repeated break call finds an empty stack and drops
            // nothing more.
            be.backpackStack = net.minecraft.class_1799.field_8037;
        }
        return super.method_9576(world, pos, state, player);
    }
}
