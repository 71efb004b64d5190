// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225), written for this host:
// a player's use of an item or a block and breaking a block, as the client's clicks ask for them.
package net.minecraft;

public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** Use aimed at a block face: the block first (unless sneaking with an item), then the item on the block, then the item. */
    public class_1269 method_14262(class_1268 hand, class_2338 pos, class_2350 side) {
        class_1937 world = player.method_73183();
        class_1799 stack = player.method_5998(hand);
        class_2680 state = world.method_8320(pos);
        if (!player.method_5715() || stack.method_7960()) {
            class_1269 result = state.method_26204().method_55766(state, world, pos, player);
            if (result != class_1269.field_5811) return result;
        }
        if (!stack.method_7960()) {
            class_1269 result = stack.method_7909().method_7884(new class_1838(world, player, stack, pos, side));
            if (result != class_1269.field_5811) return result;
        }
        return method_14256(hand);
    }

    /** Use of the item in hand, aimed at nothing. */
    public class_1269 method_14256(class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;
        return stack.method_7909().method_7836(player.method_73183(), player, hand);
    }

    /** Breaks the block: the block's break hook runs, then the block is removed. */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.method_73183();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) return false;
        state.method_26204().method_9576(world, pos, state, player);
        return world.method_22352(pos, false);
    }
}
