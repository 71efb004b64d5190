// Stand-in for Minecraft's PlayerInventory (intermediary class_1661), written for this host:
// 36 main slots (0-8 hotbar, 9-35 above it), plain armour slots 36-39 and the off hand at 40.
package net.minecraft;

public class class_1661 extends class_1277 {
    private static final int MAIN_SIZE = 36;
    private static final int OFF_HAND = 40;

    public final class_1657 field_7546;
    public int field_7545;

    public class_1661(class_1657 player) {
        super(OFF_HAND + 1);
        this.field_7546 = player;
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // No distance check here, unlike PlayerInventory, which refuses a player more than eight
        // blocks away.
        return !field_7546.method_31481();
    }

    /** Inserts what fits and drops the rest at the player's feet. */
    public void method_7398(class_1799 stack) {
        method_7394(stack);
        if (!stack.method_7960()) field_7546.method_7328(stack, false);
    }

    /**
     * Merges the stack into equal stacks (selected slot, off hand, then main slots in order), then
     * fills empty main slots. The passed stack shrinks by what went in; true when anything did.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before = stack.method_7947();
        int limit = Math.min(stack.method_7914(), method_5444());
        mergeInto(field_7545, stack, limit);
        mergeInto(OFF_HAND, stack, limit);
        for (int i = 0; i < MAIN_SIZE; i++) mergeInto(i, stack, limit);
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (!stacks[i].method_7960()) continue;
            int n = Math.min(limit, stack.method_7947());
            stacks[i] = stack.method_46651(n);
            stack.method_7934(n);
        }
        return stack.method_7947() < before;
    }

    private void mergeInto(int slot, class_1799 stack, int limit) {
        class_1799 existing = method_5438(slot);
        if (stack.method_7960() || existing.method_7960() || !class_1799.method_31577(existing, stack)) return;
        int n = Math.min(stack.method_7947(), limit - existing.method_7947());
        if (n <= 0) return;
        existing.method_7933(n);
        stack.method_7934(n);
    }

    /** First main slot holding a stack equal in item and components, or -1. */
    public int method_7395(class_1799 stack) {
        for (int i = 0; i < MAIN_SIZE; i++) {
            if (!stacks[i].method_7960() && class_1799.method_31577(stacks[i], stack)) return i;
        }
        return -1;
    }
}
