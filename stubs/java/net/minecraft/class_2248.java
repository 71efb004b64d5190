// Stand-in for Minecraft's Block (intermediary class_2248), written for this host.
package net.minecraft;

public class class_2248 extends class_4970 {
    private final class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        this.defaultState = new class_2680(this);
    }

    public final class_2680 method_9564() { return defaultState; }

    /** Called when a player uses the block; PASS lets the held item act. */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) {
        return class_1269.field_5811;
    }

    /** Called when a player breaks the block, before it is removed. */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Returns the state only. The game's Block also spawns break particles here.
        return state;
    }
}
