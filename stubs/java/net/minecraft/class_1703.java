// Stand-in for Minecraft's ScreenHandler (intermediary class_1703), written for this host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots and a cursor stack with click handling; unlike Minecraft, it tracks no listeners or
 * revisions, so no change is sent to clients.
 */
public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    private final class_3917<?> type;
    private class_1799 cursor = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    public class_1799 method_34255() {
        return cursor;
    }

    /**
     * Null and empty stacks become the shared empty stack, where Minecraft stores the given stack
     * as is.
     */
    public void method_34254(class_1799 stack) {
        cursor = stack == null || stack.method_7960() ? class_1799.field_8037 : stack;
    }

    public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
        // Only pick-up, quick-move and swap exist here; Minecraft also handles clone, throw,
        // quick-craft dragging and pick-all.
        switch (action) {
            case field_7790 -> pickup(slotIndex, button, player);
            case field_7794 -> quickMove(slotIndex, button, player);
            case field_7791 -> swap(slotIndex, button, player);
        }
    }

    /** Gives the cursor stack back to a server player when the screen closes. */
    public void method_7595(class_1657 player) {
        if (player instanceof class_3222 && !cursor.method_7960()) {
            player.method_31548().method_7398(cursor);
            cursor = class_1799.field_8037;
        }
    }

    /**
     * Moves the stack into slots [start, end): first onto equal stacks up to each slot's limit,
     * then into empty slots that accept it. True when anything moved.
     */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        if (stack.method_7914() > 1) {
            for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                class_1799 existing = slot.method_7677();
                if (existing.method_7960() || !class_1799.method_31577(stack, existing)) continue;
                int limit = slot.method_7676(existing);
                int n = Math.min(stack.method_7947(), limit - existing.method_7947());
                if (n > 0) {
                    existing.method_7933(n);
                    stack.method_7934(n);
                    slot.method_7668();
                    moved = true;
                }
            }
        }
        // Unlike Minecraft, which fills only the first empty slot that accepts the stack and
        // stops, this keeps filling empty slots until the stack is used up.
        for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
            class_1735 slot = field_7761.get(i);
            if (!slot.method_7677().method_7960() || !slot.method_7680(stack)) continue;
            int n = Math.min(stack.method_7947(), slot.method_7676(stack));
            if (n <= 0) continue;
            slot.method_53512(stack.method_46651(n));
            stack.method_7934(n);
            moved = true;
        }
        return moved;
    }

    private boolean validSlot(int index) {
        return index >= 0 && index < field_7761.size();
    }

    private void pickup(int slotIndex, int button, class_1657 player) {
        if (button != 0 && button != 1) return;
        if (slotIndex == -999) {
            if (!cursor.method_7960()) {
                player.method_7328(button == 0 ? cursor : split(cursor, 1), true);
                if (button == 0 || cursor.method_7960()) cursor = class_1799.field_8037;
            }
            return;
        }
        if (!validSlot(slotIndex)) return;
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 inSlot = slot.method_7677();
        // The items' own click handlers, such as a bundle's, are never consulted here, unlike
        // Minecraft's pick-up handling.
        if (inSlot.method_7960()) {
            if (!cursor.method_7960()) method_34254(insertInto(slot, cursor, button == 0 ? cursor.method_7947() : 1));
        } else if (slot.method_7674(player)) {
            if (cursor.method_7960()) {
                int n = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                // Taking from the slot runs no take callback, unlike Minecraft, which calls the
                // slot's onTakeItem afterwards.
                method_34254(slot.method_7671(n));
            } else if (slot.method_7680(cursor)) {
                if (class_1799.method_31577(inSlot, cursor)) {
                    method_34254(insertInto(slot, cursor, button == 0 ? cursor.method_7947() : 1));
                } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                    slot.method_53512(cursor);
                    cursor = inSlot;
                }
            } else if (class_1799.method_31577(inSlot, cursor)) {
                int room = cursor.method_7914() - cursor.method_7947();
                if (room > 0) cursor.method_7933(slot.method_7671(Math.min(room, inSlot.method_7947())).method_7947());
            }
        }
        slot.method_7668();
    }

    private void quickMove(int slotIndex, int button, class_1657 player) {
        if ((button != 0 && button != 1) || !validSlot(slotIndex)) return;
        class_1735 slot = field_7761.get(slotIndex);
        if (!slot.method_7674(player)) return;
        class_1799 moved = method_7601(player, slotIndex);
        while (!moved.method_7960() && class_1799.method_7984(slot.method_7677(), moved)) {
            moved = method_7601(player, slotIndex);
        }
    }

    private void swap(int slotIndex, int button, class_1657 player) {
        if (!validSlot(slotIndex) || !((button >= 0 && button < 9) || button == 40)) return;
        class_1661 inventory = player.method_31548();
        int invSlot = button; // hotbar 0-8, or the off hand at 40
        class_1735 slot = field_7761.get(slotIndex);
        class_1799 held = inventory.method_5438(invSlot);
        class_1799 inSlot = slot.method_7677();
        if (held.method_7960() && inSlot.method_7960()) return;
        if (held.method_7960()) {
            if (!slot.method_7674(player)) return;
            slot.method_53512(class_1799.field_8037);
            inventory.method_5447(invSlot, inSlot);
        } else if (inSlot.method_7960()) {
            if (!slot.method_7680(held)) return;
            int max = slot.method_7676(held);
            if (held.method_7947() > max) {
                slot.method_53512(split(held, max));
            } else {
                inventory.method_5447(invSlot, class_1799.field_8037);
                slot.method_53512(held);
            }
        } else if (slot.method_7674(player) && slot.method_7680(held)) {
            int max = slot.method_7676(held);
            if (held.method_7947() > max) {
                slot.method_53512(split(held, max));
                inventory.method_7394(inSlot);
                if (!inSlot.method_7960()) player.method_7328(inSlot, true);
            } else {
                inventory.method_5447(invSlot, inSlot);
                slot.method_53512(held);
            }
        }
    }

    /** Puts up to count items of the stack into the slot; returns what is left of the stack. */
    private static class_1799 insertInto(class_1735 slot, class_1799 stack, int count) {
        if (stack.method_7960() || !slot.method_7680(stack)) return stack;
        class_1799 current = slot.method_7677();
        if (!current.method_7960() && !class_1799.method_31577(current, stack)) return stack;
        int n = Math.min(Math.min(count, stack.method_7947()), slot.method_7676(stack) - current.method_7947());
        if (n <= 0) return stack;
        if (current.method_7960()) {
            slot.method_53512(stack.method_46651(n));
        } else {
            current.method_7933(n);
            slot.method_53512(current);
        }
        stack.method_7934(n);
        return stack.method_7960() ? class_1799.field_8037 : stack;
    }

    private static class_1799 split(class_1799 stack, int count) {
        class_1799 part = stack.method_46651(Math.min(count, stack.method_7947()));
        stack.method_7934(part.method_7947());
        return part;
    }
}
